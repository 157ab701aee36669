/*
 * Adapts the Google Mobile Ads rewarded video object to the AdInfo contract. init fetches the
 * object for the activity and registers a listener that turns SDK events into notify calls. The
 * loaded, opened, closed and rewarded events map to their notify calls, leaving the application
 * counts as a click, and a load failure passes the SDK's error code on. Readiness is read from the
 * SDK, and the ad unit comes from the AdTracker config keyed by placement.
 */
package ad.adapters

import android.app.Activity
import com.ads.AdTracker
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.reward.RewardItem
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.android.gms.ads.reward.RewardedVideoAdListener
import ads.AdInfo
import logging.Logger
import strings.StringDecoder

class AdMobRewardAd(context: Activity, placementKey: String) : AdInfo(context, placementKey) {

    private val TAG = StringDecoder.decode(byteArrayOf(), "")

    private var rewardedVideoAd: RewardedVideoAd? = null

    init {
        adType = StringDecoder.decode(byteArrayOf(), "")

        // The object comes from MobileAds for this activity. The listener set just below is the
        // only path by which load results and events reach this adapter.
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(activity)

        rewardedVideoAd?.setRewardedVideoAdListener(object : RewardedVideoAdListener {
            override fun onRewardedVideoAdLoaded() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                notifyLoaded()
            }

            override fun onRewardedVideoAdOpened() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                notifyOpened()
            }

            override fun onRewardedVideoStarted() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
            }

            override fun onRewardedVideoAdClosed() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                notifyClosed()
            }

            override fun onRewarded(item: RewardItem?) {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                notifyRewarded()
            }

            override fun onRewardedVideoAdLeftApplication() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

                // Leaving the application is the only event reported as a click, since this
                // listener has no separate click callback.
                notifyClicked()
            }

            override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                // The SDK's numeric error code is passed through unchanged, with an empty message.
                notifyFailed(errorCode, "")
            }

            override fun onRewardedVideoCompleted() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
            }
        })

    }

    override val unitId: String
        get() = AdTracker.config.unitIds[placement].orEmpty()


    override val name: String
        get() = StringDecoder.decode(byteArrayOf(), "")

    override fun loadAd() {
        if (!isEnabled() || loading)
            return

        if (isAdReady()) {
            notifyLoaded()
            return
        }

        super.loadAd()

        // The result comes back through onRewardedVideoAdLoaded or onRewardedVideoAdFailedToLoad
        // on the listener registered in init.
        rewardedVideoAd?.loadAd(unitId, AdRequest.Builder().build())

        notifyLoadRequested()
    }

    override fun isAdReady(): Boolean {
        // Readiness depends only on the SDK's isLoaded. AdInfo's loaded flag is not consulted,
        // unlike the AdColony adapter.
        return rewardedVideoAd != null && rewardedVideoAd!!.isLoaded
    }

    override fun showAd() {
        if (isAdReady()) {
            rewardedVideoAd?.show()
        } else
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
    }
}
