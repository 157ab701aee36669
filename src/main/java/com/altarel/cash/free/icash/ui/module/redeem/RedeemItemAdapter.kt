/*
 * Binds each balance of a provider group to one inflated TextView row, formatted through the
 * redeem_amount string, and reports taps by adapter position to onItemClick.
 */
package com.altarel.cash.free.icash.ui.module.redeem

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import app.model.ItemList
import com.altarel.cash.free.icash.R

/** The amounts a gift card can be redeemed for, one row each; a tap hands on the row's index. */
class RedeemItemAdapter(
    private val context: Context,
    private val balances: List<ItemList.ProviderGroup.Balance>,
    private val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RedeemItemAdapter.Holder>() {

    class Holder(val textView: TextView) : RecyclerView.ViewHolder(textView)

    /**
     * The row layout's root must be a TextView, or the cast throws ClassCastException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(context).inflate(R.layout.redeem_amount_item, parent, false) as TextView)

    override fun getItemCount() = balances.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        // Currency and amount are joined with no separator, so a currency "$" and an amount 5 give
        // "$5" as the first format argument, and credit is the second.
        holder.textView.text = context.getString(
            R.string.redeem_amount, balances[position].currency + balances[position].amount, balances[position].credit
        )
        // The lambda captures the position bound now; each rebind replaces the listener, so a
        // recycled row reports its current index.
        holder.textView.setOnClickListener { onItemClick(position) }
    }
}
