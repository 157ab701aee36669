// Stand-in for the AdColony SDK (com.adcolony.sdk): the members the app calls. It serves no ads: every
// interstitial request ends in onRequestNotFilled for its zone.
package com.adcolony.sdk

import android.os.Handler
import android.os.Looper

/** An ad zone of the app. */
class AdColonyZone(val zoneID: String)

/** The reward of a watched video. */
class AdColonyReward(val rewardName: String, val rewardAmount: Int, val success: Boolean)

interface AdColonyRewardListener {
    fun onReward(reward: AdColonyReward?)
}

/** A filled interstitial (never made here, as nothing fills). */
class AdColonyInterstitial internal constructor(val zoneID: String) {
    val isExpired: Boolean get() = true

    fun show(): Boolean = false
}

abstract class AdColonyInterstitialListener {
    abstract fun onRequestFilled(ad: AdColonyInterstitial?)
    open fun onRequestNotFilled(error: AdColonyZone) {}
    open fun onOpened(ad: AdColonyInterstitial) {}
    open fun onExpiring(ad: AdColonyInterstitial) {}
    open fun onClosed(ad: AdColonyInterstitial) {}
    open fun onLeftApplication(ad: AdColonyInterstitial) {}
    open fun onClicked(ad: AdColonyInterstitial) {}
    open fun onIAPEvent(ad: AdColonyInterstitial, productId: String, engagementType: Int) {}
}

object AdColony {
    private val handler = Handler(Looper.getMainLooper())
    private var rewardListener: AdColonyRewardListener? = null

    @JvmStatic
    fun setRewardListener(listener: AdColonyRewardListener): Boolean {
        rewardListener = listener
        return true
    }

    @JvmStatic
    fun requestInterstitial(zoneId: String, listener: AdColonyInterstitialListener): Boolean {
        handler.post { listener.onRequestNotFilled(AdColonyZone(zoneId)) }
        return true
    }
}
