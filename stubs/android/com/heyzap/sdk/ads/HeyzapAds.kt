// Stand-in for the Heyzap ads SDK (com.heyzap.sdk.ads): the members the app calls. It serves no ads: no
// rewarded video is ever available, so a fetch brings none and a display request shows nothing.
package com.heyzap.sdk.ads

import android.app.Activity

object HeyzapAds {
    /** Events of the ad networks under Heyzap, by network name and event name. */
    interface NetworkCallbackListener {
        fun onNetworkCallback(network: String?, event: String?)
    }

    private var networkListener: NetworkCallbackListener? = null
    var publisherId: String? = null
        private set

    @JvmStatic
    fun start(publisherId: String, activity: Activity) { this.publisherId = publisherId }

    @JvmStatic
    fun setNetworkCallbackListener(listener: NetworkCallbackListener?) { networkListener = listener }
}

object IncentivizedAd {
    @JvmStatic
    fun isAvailable(): Boolean = false

    @JvmStatic
    fun fetch() {}

    @JvmStatic
    fun display(activity: Activity?) {}
}
