/*
 * Lists ExchangeRate records as redeem entries in a RecyclerView, one my_gift_item row each.
 * onCreateViewHolder builds a RedeemViewHolder that finds its three text views once, and
 * onBindViewHolder formats a record into them. Each row gets a line made of provider, currency and
 * whole-number rate, a status label taken from string resources, and a date. The list comes in
 * through the constructor and is only read by position.
 */
package com.altarel.cash.free.icash.ui.module.mine

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.altarel.cash.free.icash.R
import app.model.ExchangeRate
import app.audio.AppHelper

class RedeemAdapter(private val context:Context,
                    private val redeemList: List<ExchangeRate>)
                     : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int
    {
        return redeemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder always builds a RedeemViewHolder.
        bindItem(holder as RedeemViewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): RedeemViewHolder
    {
        val view = LayoutInflater.from(context).inflate(R.layout.my_gift_item,parent,false)
        return RedeemViewHolder(view)

    }

    fun bindItem(holder: RedeemViewHolder, position:Int)
    {
        val item = redeemList.get(position);
        // toInt drops the fraction of rate, and no space separates currency from the number. For
        // example, provider "A", currency "$" and rate 5.9 give "A $5".
        holder.cashTv.text = item.provider + " " + item.currency + item.rate.toInt().toString()
        // Status 1 shows success, 0 processing, -1 refused and -2 failed. Any other value falls
        // through to the pending label.
        holder.statusTv.text = when(item.status)
        {
            1-> context.getString(R.string.redeem_status_success)
            0-> context.getString(R.string.redeem_status_processing)
            -1-> context.getString(R.string.redeem_status_refuse)
            -2-> context.getString(R.string.redeem_status_failed)
            else-> context.getString(R.string.redeem_status_pending)
        }

        // The same seconds-to-milliseconds scaling as the history rows, widened to Long before
        // multiplying.
        holder.dateTv.text = AppHelper.formatDate(item.time.toLong() * 1000)


    }


    inner class RedeemViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {
        val statusTv: TextView
        val dateTv: TextView
        val cashTv: TextView

        /**
         * With !!, a layout that lacks any of these ids fails when the holder is created, not
         * later at bind time.
         */
        init {
            statusTv = view.findViewById<TextView>(R.id.statusTv)!!
            dateTv = view.findViewById<TextView>(R.id.dateTv)!!
            cashTv = view.findViewById<TextView>(R.id.cashTv)!!

        }



    }
}
