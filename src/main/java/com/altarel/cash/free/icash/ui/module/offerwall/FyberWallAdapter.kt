/*
 * Turns a list of Banner offers into RecyclerView rows inflated from fyber_wall_item.
 * onCreateViewHolder inflates a row and wraps it in a FyberItemHolder, which looks up the cover,
 * value and title views once. onBindViewHolder casts back to that holder and passes it to
 * bindItem. bindItem compares the banner title against several decoded strings to choose a fixed
 * title, label and bundled drawable, and otherwise uses the banner's own title, sortOrder and icon
 * URL. Each click may first show an interstitial through CashApp.accessor, then notifies the
 * optional listener.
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
import app.audio.Logger
import app.model.Banner
import strings.StringDecoder

class FyberWallAdapter(private val activity: FragmentActivity, private val offers: List<Banner>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The host sets this after construction. While it is null, clicks still run the interstitial
     * check but notify no one.
     */
    var listener: OfferClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder builds only FyberItemHolder and ignores
        // viewType.
        bindItem(holder as FyberItemHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFyberHolder(parent, viewType)
    }

    fun createFyberHolder(parent: ViewGroup, viewType: Int): FyberItemHolder {
        // Passing parent with attachToRoot false lets the row take layout params from the
        // RecyclerView without being added to it, since RecyclerView attaches rows itself.
        val view = LayoutInflater.from(activity).inflate(R.layout.fyber_wall_item, parent, false)
        return FyberItemHolder(view)
    }

    override fun getItemCount(): Int {
        return offers.size
    }

    /**
     * The class is inner so it can reach the adapter, and the findViewById lookups run once per
     * holder rather than on every bind.
     */
    inner class FyberItemHolder(view: View) : RecyclerView.ViewHolder(view) {
        val coverView: RoundedImageView = itemView.findViewById(R.id.coverIv)
        val valueView: TextView = itemView.findViewById(R.id.valueTv)
        val titleTv: TextView = itemView.findViewById(R.id.titleTv)
    }

    fun bindItem(holder: FyberItemHolder, position: Int) {
        // Logs the position on every bind.
        Logger.log(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + position)

        // The first matching comparison wins, so the order of these branches decides which fixed
        // row a given title gets.
        if (offers[position].title == StringDecoder.decode(byteArrayOf(), "")) {
            holder.titleTv.text = StringDecoder.decode(byteArrayOf(), "")
            holder.valueView.text = activity.getString(R.string.more_coin)

            ImageHelper.instance.loadResource(activity, R.drawable.cover_fyb, holder.coverView)
        } else if (offers[position].title == StringDecoder.decode(byteArrayOf(), "")) {
            holder.titleTv.text = StringDecoder.decode(byteArrayOf(), "")
            holder.valueView.text = activity.getString(R.string.more_coin)
            // This branch and the next two clear any drawables on the value label, but the first
            // branch leaves them as they are.
            holder.valueView.setCompoundDrawables(null, null, null, null)

            ImageHelper.instance.loadResource(activity, R.drawable.avatar_tapj, holder.coverView)
        } else if (offers[position].title == StringDecoder.decode(byteArrayOf(), "")) {
            holder.titleTv.text = StringDecoder.decode(byteArrayOf(), "")
            holder.valueView.text = activity.getString(R.string.more_coin)
            holder.valueView.setCompoundDrawables(null, null, null, null)

            ImageHelper.instance.loadResource(activity, R.drawable.avatar_is, holder.coverView)
        } else if (offers[position].title == StringDecoder.decode(byteArrayOf(), "")) {
            holder.titleTv.text = StringDecoder.decode(byteArrayOf(), "")
            holder.valueView.text = activity.getString(R.string.try_open)
            holder.valueView.setCompoundDrawables(null, null, null, null)

            ImageHelper.instance.loadResource(activity, R.drawable.video_coins_logo, holder.coverView)
        } else {
            holder.titleTv.text = offers[position].title
            // sortOrder is shown as the row's value, so a banner with sortOrder 3 shows "3".
            holder.valueView.text = (offers[position].sortOrder).toString()

            ImageHelper.instance.loadUrlWithPlaceholder(
                activity,
                offers[position].icon,
                holder.coverView
            )
        }

        // Each rebind replaces the previous click listener, so a click reports the position from
        // the latest bind.
        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The interstitial is requested before the listener fires, so the ad is shown
                // first and the host then handles the click.
                if (CashApp.accessor.canShowAd()) {
                    CashApp.accessor.adManager.showInterstitial(activity)
                }
                listener?.onClick(holder.itemView, position)
            }
        })
    }
}
