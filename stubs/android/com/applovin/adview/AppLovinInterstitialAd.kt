// Stand-in for AppLovin's interstitial view (com.applovin.adview): an ad shows once (displayed, then
// hidden as its user closes it); an ad already shown is not displayed again, only hidden.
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
    fun showAndRender(ad: AppLovinAd?) {
        if (ad != null && shown.add(ad)) displayListener?.adDisplayed(ad)
        displayListener?.adHidden(ad)
    }

    private companion object {
        val shown = java.util.Collections.newSetFromMap(java.util.WeakHashMap<AppLovinAd, Boolean>())
    }
}

object AppLovinInterstitialAd {
    @JvmStatic
    fun create(sdk: AppLovinSdk, context: Context) = AppLovinInterstitialAdDialog()
}
