// Stand-in for AppLovin's interstitial view (com.applovin.adview): with no ads served, nothing shows.
package com.applovin.adview

import android.content.Context
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk

class AppLovinInterstitialAdDialog internal constructor() {
    private var displayListener: AppLovinAdDisplayListener? = null

    fun setAdDisplayListener(listener: AppLovinAdDisplayListener) { displayListener = listener }
    fun setAdClickListener(listener: AppLovinAdClickListener) {}
    fun setAdVideoPlaybackListener(listener: AppLovinAdVideoPlaybackListener) {}
    fun showAndRender(ad: AppLovinAd?) { displayListener?.adHidden(ad) }
}

object AppLovinInterstitialAd {
    @JvmStatic
    fun create(sdk: AppLovinSdk, context: Context) = AppLovinInterstitialAdDialog()
}
