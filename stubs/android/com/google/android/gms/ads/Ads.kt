// Stand-in for the AdMob SDK (com.google.android.gms.ads): the members the app calls. Interstitial and
// banner loads fill at once (onAdLoaded), and a loaded interstitial shows: it is opened, then closed. A test
// that needs the no-fill path clears MobileAds.testFill: every load then ends in onAdFailedToLoad(ERROR_CODE_NO_FILL).
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.reward.RewardedVideoAd

object MobileAds {
    var appId: String? = null
        private set

    private val rewardedVideoAd by lazy { RewardedVideoAd() }

    @JvmStatic
    fun initialize(context: Context, applicationId: String) { appId = applicationId }

    /** The app's one rewarded video ad. */
    @JvmStatic
    fun getRewardedVideoAdInstance(context: Context?): RewardedVideoAd = rewardedVideoAd

    /** Test hook: while set (the default), interstitial and banner loads fill; cleared, none fills. */
    @JvmStatic
    var testFill = true
}

class AdSize private constructor(val width: Int, val height: Int) {
    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LARGE_BANNER = AdSize(320, 100)
        @JvmField val MEDIUM_RECTANGLE = AdSize(300, 250)
    }
}

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }

    companion object {
        const val ERROR_CODE_NO_FILL = 3
    }
}

open class AdListener {
    open fun onAdImpression() {}
    open fun onAdLeftApplication() {}
    open fun onAdClicked() {}
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdClosed() {}
    open fun onAdOpened() {}
    open fun onAdLoaded() {}
}

/** Ends a load on the main thread: [end] is told whether it filled and gives the listener to tell. */
internal fun endLoad(end: (Boolean) -> AdListener?) {
    Handler(Looper.getMainLooper()).post {
        val filled = MobileAds.testFill
        val listener = end(filled)
        if (filled) listener?.onAdLoaded() else listener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
    }
}

class InterstitialAd(context: Context) {
    private var unitId: String? = null
    var adListener: AdListener? = null
    var isLoaded = false
        private set
    var isLoading = false
        private set

    fun setAdUnitId(id: String) { unitId = id }

    fun loadAd(request: AdRequest?) {
        isLoading = true
        endLoad { filled -> isLoading = false; isLoaded = filled; adListener }
    }

    /** Shows the loaded ad, which the user closes at once. */
    fun show() {
        if (!isLoaded) return
        isLoaded = false
        Handler(Looper.getMainLooper()).post { adListener?.onAdOpened(); adListener?.onAdClosed() }
    }
}

class AdView(context: Context) : FrameLayout(context) {
    var adSize: AdSize? = null
    var adUnitId: String? = null
    var adListener: AdListener? = null

    fun loadAd(request: AdRequest) = endLoad { adListener }

    fun destroy() {}
}
