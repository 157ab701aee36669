/*
 * Shows a list of OfferInfo entries as rows inflated from fyber_wall_item_linear, each with a
 * title, a numeric value and a creative image. Holder creation and binding follow the same pattern
 * as FyberWallAdapter: there is a single holder type, and bindItem fills its views from the entry
 * at the given position. bindItem also installs a click handler that may show an interstitial
 * before notifying the optional listener.
 */
package com.altarel.cash.free.icash.ui.module.offerwall

import android.support.v4.app.FragmentActivity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.makeramen.roundedimageview.RoundedImageView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R

import app.audio.ImageHelper
import app.scene.OfferInfo

class LinearOfferAdapter(private val activity: FragmentActivity, private val offers: List<OfferInfo>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This stays null until the host assigns it, and until then clicks only trigger the ad check.
     */
    var listener: OfferClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on createLinearHolder being the only holder factory, since viewType is
        // ignored.
        bindItem(holder as LinearItemHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createLinearHolder(parent, viewType)
    }

    fun createLinearHolder(parent: ViewGroup, viewType: Int): LinearItemHolder {
        val view = LayoutInflater.from(activity).inflate(R.layout.fyber_wall_item_linear, parent, false)
        return LinearItemHolder(view)
    }

    override fun getItemCount(): Int {
        return offers.size
    }

    inner class LinearItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverView: RoundedImageView = itemView.findViewById(R.id.coverIv)
        val valueView: TextView = itemView.findViewById(R.id.valueTv)
        val titleTv: TextView = itemView.findViewById(R.id.titleTv)
    }

    fun bindItem(holder: LinearItemHolder, position: Int) {
        holder.titleTv.text = offers[position].title
        // The value is converted with toString, so a value of 250 appears as "250" with no unit.
        holder.valueView.text = (offers[position].value).toString()

        // The image is loaded from the offer's creative imageUrl rather than from a bundled
        // resource.
        ImageHelper.instance.loadUrlWithPlaceholder(activity, offers[position].creative.imageUrl, holder.coverView)

        // Rebinding replaces this listener, so position is always the one from the latest bind.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (CashApp.accessor.canShowAd()) {
                    CashApp.accessor.adManager.showInterstitial(activity)
                }
                // This passes the clicked view v rather than holder.itemView, but both are the
                // same row view because the listener is set on itemView.
                listener?.onClick(v, position)
            }
        })
    }
}
