package com.altarel.cash.free.icash.ui.module.offerwall

import android.view.View

/** Tap on an offer tile of [FyberWallAdapter] or [LinearOfferAdapter]: the tapped view and its position. */
interface OfferClickListener {
    fun onClick(view: View, position: Int)
}
