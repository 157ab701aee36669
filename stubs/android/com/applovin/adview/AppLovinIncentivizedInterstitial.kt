// Stand-in for AppLovin's rewarded (incentivized) interstitial (com.applovin.adview): the members the app
// calls. With no ads served, a preload ends in failedToReceiveAd(NO_FILL) and nothing is ever ready to show.
package com.applovin.adview

import android.content.Context
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk

class AppLovinIncentivizedInterstitial private constructor(private val context: Context) {
    var userId: String? = null
        private set

    val isAdReadyToDisplay: Boolean get() = false

    fun setUserIdentifier(id: String?) { userId = id }

    fun preload(listener: AppLovinAdLoadListener?) {
        if (listener != null) AppLovinSdk.getInstance(context).adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, listener)
    }

    fun show(
        context: Context?,
        rewardListener: AppLovinAdRewardListener?,
        playbackListener: AppLovinAdVideoPlaybackListener?,
        displayListener: AppLovinAdDisplayListener?,
        clickListener: AppLovinAdClickListener?
    ) {}

    companion object {
        @JvmStatic
        fun create(context: Context): AppLovinIncentivizedInterstitial = AppLovinIncentivizedInterstitial(context)
    }
}
