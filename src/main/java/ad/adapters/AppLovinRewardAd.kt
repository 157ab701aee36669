/*
 * Adapts an AppLovin incentivized interstitial to the AdInfo contract. Every SDK callback is
 * re-posted through AdInfo.handler, so the notify calls run from that handler and not on the
 * thread the SDK calls back on. loadAd creates the interstitial once, tags it with the user id and
 * preloads it; later loads reuse the same object. showAd hands the display, click, playback and
 * reward listeners to the SDK at show time. The reward and playback callbacks only log, so this
 * adapter never calls notifyRewarded.
 */
package ad.adapters

import android.app.Activity
import com.applovin.adview.AppLovinIncentivizedInterstitial
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdRewardListener
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.altarel.cash.free.icash.CashApp
import ads.AdInfo
import logging.Logger
import strings.StringDecoder

class AppLovinRewardAd(context: Activity, placementKey: String) : AdInfo(context, placementKey) {

    private val TAG = StringDecoder.decode(byteArrayOf(), "")

    /**
     * Stays null until the first loadAd that passes its checks creates it, so until then isAdReady
     * is false and showAd only logs.
     */
    private var incentivizedAd: AppLovinIncentivizedInterstitial? = null

    /**
     * Given to every preload call, both on first creation and when an existing interstitial is
     * reused.
     */
    private val loadListener = object : AppLovinAdLoadListener {
        override fun adReceived(ad: AppLovinAd?) {
            // Wraps the notification in a Runnable posted to AdInfo.handler, so the load
            // notification runs from the handler and not inside the SDK's callback.
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                    notifyLoaded()
                }
            })
        }

        override fun failedToReceiveAd(errorCode: Int) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                    // The SDK error code is forwarded as-is, with an empty message.
                    notifyFailed(errorCode, "")
                }
            })
        }
    }

    /**
     * Only supplied in showAd, so clicks are reported only for ads displayed through that method.
     */
    private val clickListener = object : AppLovinAdClickListener {
        override fun adClicked(ad: AppLovinAd?) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                    notifyClicked()
                }
            })
        }
    }

    /**
     * Opened and closed notifications depend on this listener being passed to show; preloading
     * alone never triggers them.
     */
    private val displayListener = object : AppLovinAdDisplayListener {
        override fun adDisplayed(ad: AppLovinAd?) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                    notifyOpened()
                }
            })
        }

        override fun adHidden(ad: AppLovinAd?) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {


                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                    notifyClosed()
                }
            })
        }

    }

    /**
     * Both playback callbacks only log; neither the percentage viewed nor the fully-watched flag
     * changes any state.
     */
    private val videoPlaybackListener = object : AppLovinAdVideoPlaybackListener {
        override fun videoPlaybackBegan(ad: AppLovinAd?) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                }
            })
        }

        override fun videoPlaybackEnded(ad: AppLovinAd?, percentViewed: Double, fullyWatched: Boolean) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                }
            })
        }

    }

    /**
     * Every reward outcome, whether verified, rejected, over quota, declined or failed validation,
     * is only logged, so no branch here raises notifyRewarded.
     */
    private val rewardListener = object : AppLovinAdRewardListener {
        override fun userDeclinedToViewAd(ad: AppLovinAd?) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                }
            })
        }

        override fun validationRequestFailed(ad: AppLovinAd?, errorCode: Int) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                }
            })
        }

        override fun userRewardRejected(ad: AppLovinAd?, parameters: Map<String, String>?) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                }
            })
        }

        override fun userOverQuota(ad: AppLovinAd?, parameters: Map<String, String>?) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                }
            })
        }

        override fun userRewardVerified(ad: AppLovinAd?, parameters: Map<String, String>?) {
            AdInfo.handler.post(object : Runnable {
                override fun run() {

                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                }
            })
        }

    }

    init {
        adType = StringDecoder.decode(byteArrayOf(), "")
    }

    override val unitId: String
        get() = StringDecoder.decode(byteArrayOf(), "")

    override val name: String
        get() = StringDecoder.decode(byteArrayOf(), "")

    override fun showAd() {
        if (isAdReady()) {
            // The !! assertion relies on isAdReady having just confirmed that the interstitial is
            // non-null. The same activity supplies the context for display.
            incentivizedAd!!.show(activity, rewardListener, videoPlaybackListener, displayListener, clickListener)
        } else {
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
        }
    }

    override fun isAdReady(): Boolean {

        // Readiness comes entirely from the SDK's isAdReadyToDisplay on the created interstitial;
        // AdInfo's loaded flag plays no part.
        return this.incentivizedAd != null && incentivizedAd!!.isAdReadyToDisplay
    }

    override fun loadAd() {

        // Stops early when there is no activity, because creating the interstitial needs its
        // application and showing it needs the activity.
        if (activity == null)
            return

        if (!isEnabled() || loading)
            return

        if (isAdReady()) {
            notifyLoaded()
            return
        }

        super.loadAd()

        // Reuse the interstitial created by an earlier load
        if (this.incentivizedAd != null) {

            // Second and later loads preload on the existing object, skipping both create and
            // setUserIdentifier.
            incentivizedAd!!.preload(loadListener)

            notifyLoadRequested()
            return
        }

        // Built from the activity's application context rather than from the activity itself.
        incentivizedAd = AppLovinIncentivizedInterstitial.create(activity!!.application)

        // The user identifier is applied once, when the interstitial is created, using
        // CashApp.accessor.uid read at that moment.
        incentivizedAd?.setUserIdentifier(CashApp.accessor.uid)

        incentivizedAd?.preload(loadListener)

        notifyLoadRequested()

    }
}
