/*
 * Shows a full-screen loading dialog that requests a rewarded ad and shows it as soon as it loads.
 * The dialog closes on whichever comes first: ad failure, ad close, ad completion, or five seconds
 * passing with no show request. onActivityCreated attaches the listener and starts the load, and
 * the listener callbacks route into showAd, dismissOnAdFailure and closeAndDestroyAd. The flags
 * adRequested, adClosed and timedOut are shared by these callbacks and the delayed timeout, so the
 * ad is shown at most once and a late timeout cannot cut off an ad that is already showing.
 */
package com.altarel.cash.free.icash.ui.dialog

import ads.AdInfo
import ads.AdLoader
import ads.RewardAdListener
import android.os.Bundle
import android.widget.TextView
import com.altarel.cash.free.icash.R
import ad.adapters.AppLogger
import strings.StringDecoder
import app.audio.Analytics
import app.audio.Logger

class GameStartAdDialog : IBaseDialog() {
    private var rewardAdLoader: AdLoader? = null
    private var adRequested = false
    /**
     * Set when the ad closes; showAd, dismissOnAdFailure and dismissOnTimeout all return early
     * once it is true.
     */
    var adClosed = false
    private var timedOut = false

    private val logTag = StringDecoder.decode(byteArrayOf(), "")

    override fun getLayoutResId(): Int = R.layout.loading_alert

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Read by IBaseDialog's key listener on each key press, so the back key is consumed while
        // the ad loads or plays.
        backKeyDismissible = false
        AppLogger.logWithLevel(AppLogger.levelNone)

        rewardAdLoader = AdLoader(StringDecoder.decode(byteArrayOf(), ""))
        rewardAdLoader?.setListener(object : RewardAdListener {
            override fun onAdRequested(adInfo: AdInfo?) {
                Logger.log(logTag, StringDecoder.decode(byteArrayOf(), ""))
            }

            override fun onAdLoaded(adInfo: AdInfo?) {
                Logger.log(logTag, StringDecoder.decode(byteArrayOf(), ""))
                // A loaded ad is shown straight away unless it was already shown, closed, or the
                // timeout has fired.
                showAd()
            }

            override fun onAdFailed(adInfo: AdInfo?, code: Int, message: String?) {
                Logger.log(logTag, StringDecoder.decode(byteArrayOf(), ""))
                dismissOnAdFailure()
            }

            override fun onAdClosed(adInfo: AdInfo?) {
                Logger.log(logTag, StringDecoder.decode(byteArrayOf(), ""))
                // Set before dismissing, so a later failure or timeout callback does nothing.
                adClosed = true
                dismissAllowingStateLoss()
            }

            override fun onAdOpened(adInfo: AdInfo?) {
                Logger.log(logTag, StringDecoder.decode(byteArrayOf(), ""))
            }

            override fun onAdClicked(adInfo: AdInfo?) {
                Logger.log(logTag, StringDecoder.decode(byteArrayOf(), ""))
            }

            override fun onAdCompleted(adInfo: AdInfo?) {
                Logger.log(logTag, StringDecoder.decode(byteArrayOf(), ""))
                // Completion logs analytics, releases the loader and dismisses the dialog.
                closeAndDestroyAd()
            }
        })
        rewardAdLoader?.load()

        // Give up on the ad if nothing has happened after five seconds
        view!!.findViewById<TextView>(R.id.progressTips)!!.postDelayed({ dismissOnTimeout() }, 5000L)
    }

    /**
     * For example, if the five-second timeout has already fired (timedOut is true), a late
     * onAdLoaded returns here without showing anything.
     */
    fun showAd() {
        if (adRequested || adClosed || timedOut) return
        adRequested = true
        rewardAdLoader?.show()
    }

    fun dismissOnAdFailure() {
        if (adClosed) return
        dismissAllowingStateLoss()
    }

    /**
     * Clearing the field turns later rewardAdLoader safe calls into no-ops.
     */
    fun closeAndDestroyAd() {
        activity?.let { context -> Analytics.trackEvent(context, StringDecoder.decode(byteArrayOf(), "")) }
        rewardAdLoader?.onDestroy()
        rewardAdLoader = null
        dismissAllowingStateLoss()
    }

    /**
     * Once a show has been requested, the timeout leaves the dialog alone. For example, an ad that
     * loads at three seconds sets adRequested, so this check returns at five seconds.
     */
    private fun dismissOnTimeout() {
        if (adRequested || timedOut || adClosed) return
        timedOut = true
        dismissAllowingStateLoss()
    }
}
