// Stand-in for the MobPower app wall (com.mobpower.appwallad.api): the members the app calls. With no
// ads served, filling brings nothing; showing opens the plain wall screen of the offer wall's stand-in
// (requests.OfferWallActivity: no offers, back closes it).
package com.mobpower.appwallad.api

import android.content.Context
import android.content.Intent
import requests.OfferWallActivity

class AppwallConfig {
    var titleBackgroundColor = 0
        private set
    var tabBackgroundColor = 0
        private set

    fun setmTitleBackgroundColor(color: Int) { titleBackgroundColor = color }
    fun setmTabBackgroundColor(color: Int) { tabBackgroundColor = color }
}

class AppwallAd(private val context: Context, val placementId: String) {
    var appwallConfig: AppwallConfig? = null
        private set

    fun setConfig(config: AppwallConfig) { appwallConfig = config }

    fun fill() {}

    fun show() = context.startActivity(Intent(context, OfferWallActivity::class.java))
}
