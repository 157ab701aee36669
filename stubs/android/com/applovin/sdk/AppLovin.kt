// Stand-in for the AppLovin SDK (com.applovin.sdk): the members the app calls. It serves no ads:
// every load ends in failedToReceiveAd(NO_FILL), unless a test sets AppLovinSdk.testFill: each load then
// receives a new ad.
package com.applovin.sdk

import android.content.Context
import android.os.Handler
import android.os.Looper

interface AppLovinAd

class AppLovinAdSize private constructor(val label: String) {
    companion object {
        @JvmField val INTERSTITIAL = AppLovinAdSize("INTERSTITIAL")
    }
}

interface AppLovinAdLoadListener {
    fun adReceived(ad: AppLovinAd?)
    fun failedToReceiveAd(errorCode: Int)
}

interface AppLovinAdDisplayListener {
    fun adDisplayed(ad: AppLovinAd?)
    fun adHidden(ad: AppLovinAd?)
}

interface AppLovinAdClickListener {
    fun adClicked(ad: AppLovinAd?)
}

interface AppLovinAdVideoPlaybackListener {
    fun videoPlaybackBegan(ad: AppLovinAd?)
    fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean)
}

class AppLovinAdService internal constructor() {
    fun loadNextAd(size: AppLovinAdSize, listener: AppLovinAdLoadListener) {
        Handler(Looper.getMainLooper()).post {
            if (AppLovinSdk.testFill) listener.adReceived(object : AppLovinAd {})
            else listener.failedToReceiveAd(AppLovinErrorCodes.NO_FILL)
        }
    }
}

object AppLovinErrorCodes {
    const val NO_FILL = 204
}

class AppLovinSdk private constructor() {
    val adService = AppLovinAdService()

    companion object {
        private val sdk by lazy { AppLovinSdk() }

        /** Test hook: every load receives a new ad. */
        @JvmStatic
        var testFill = false

        @JvmStatic
        fun getInstance(context: Context): AppLovinSdk = sdk
    }
}

interface AppLovinAdRewardListener {
    fun userRewardVerified(ad: AppLovinAd?, parameters: Map<String, String>?)
    fun userOverQuota(ad: AppLovinAd?, parameters: Map<String, String>?)
    fun userRewardRejected(ad: AppLovinAd?, parameters: Map<String, String>?)
    fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int)
    fun userDeclinedToViewAd(ad: AppLovinAd?)
}
