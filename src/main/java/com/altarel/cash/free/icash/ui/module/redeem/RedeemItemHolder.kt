/*
 * Looks up a gift card row's title, coins, badge, icon, click area and two extra row views once,
 * when the holder is created, so binding reuses them without searching again.
 */
package com.altarel.cash.free.icash.ui.module.redeem

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.altarel.cash.free.icash.R

/** The views of one gift card of layout/redeem_item. */
class RedeemItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val titleView: TextView = view.findViewById(R.id.redeemTitleTv)
    val coinsView: TextView = view.findViewById(R.id.redeemCoinsTv)
    val badgeView: TextView = view.findViewById(R.id.redeemBadgeTv)
    val iconView: ImageView = view.findViewById(R.id.redeemIconIv)
    val clickArea: View = view.findViewById(R.id.redeemClickArea)
    val rowViews: List<View> = listOf(view.findViewById(R.id.redeemRow1Tv), view.findViewById(R.id.redeemRow2Tv))
}
