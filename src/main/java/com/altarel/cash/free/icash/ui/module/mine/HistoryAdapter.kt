/*
 * Shows a list of Transaction records in a RecyclerView, one credit_history_item row each.
 * onCreateViewHolder builds a HistoryViewHolder that finds its four text views once, and
 * onBindViewHolder fills them from the transaction at that position. The list is passed in through
 * the constructor, and the adapter has no method to swap it, so showing different data means
 * building a new adapter.
 */
package com.altarel.cash.free.icash.ui.module.mine

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.altarel.cash.free.icash.R
import app.model.Transaction
import app.audio.AppHelper

class HistoryAdapter(private val context:Context,
                     private val historyList: List<Transaction>)
                     : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int
    {
        return historyList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns a HistoryViewHolder,
        // whatever the viewType.
        bindItem(holder as HistoryViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder
    {

        val view = LayoutInflater.from(context).inflate(R.layout.credit_history_item,parent,false)
        return HistoryViewHolder(view)

    }

    fun bindItem(holder: HistoryViewHolder,position:Int)
    {
        val item = historyList.get(position);

        // The from field is the row title; fee goes to valueTv and amount to amountTv, each in its
        // plain toString form.
        holder.titleTv.text = item.from
        holder.valueTv.text = item.fee.toString()
        holder.amountTv.text = item.amount.toString()
        // The stored time is multiplied by 1000, seconds to milliseconds, before formatting.
        // Widening to Long first keeps a value such as 1500000000 from wrapping around, as the Int
        // product 1500000000000 would.
        holder.dateTv.text = AppHelper.formatDate(item.time.toLong() * 1000)
    }


    inner class HistoryViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        val titleTv: TextView
        val valueTv: TextView
        val amountTv: TextView
        val dateTv: TextView


        /**
         * Each view is looked up once per holder, not on every bind. With !!, a layout that lacks
         * any of these ids fails when the holder is created.
         */
        init {
            titleTv = view.findViewById<TextView>(R.id.titleTv)!!
            valueTv = view.findViewById<TextView>(R.id.valueTv)!!
            amountTv = view.findViewById<TextView>(R.id.amountTv)!!
            dateTv = view.findViewById<TextView>(R.id.dateTv)!!
        }

    }
}
