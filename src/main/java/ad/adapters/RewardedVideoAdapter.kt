/*
 * Connects InterstitialHelper's rewarded video to the AdInfo lifecycle. A RewardedVideoListener
 * turns each SDK callback into the matching notification, posted through handler. The init block
 * gives the SDK a provider that returns that listener on request. loadAd and showAd both depend on
 * isRewardedVideoAvailable.
 */
package ad.adapters

import android.app.Activity
import sdk.InterstitialHelper
import errors.AdError
import cr.Placement
import cs.RewardedVideoListener
import cs.RewardedVideoListenerProvider
import strings.StringDecoder
import logging.Logger
import ads.AdInfo

class RewardedVideoAdapter(context: Activity, placementKey: String) : AdInfo(context, placementKey) {
    private val TAG = StringDecoder.decode(byteArrayOf(), "")

    private var rewardedListener: RewardedVideoListener? = object : RewardedVideoListener {
        override fun onRewardedVideoAdOpened() {
            handler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                notifyOpened()
            }
        }

        override fun onRewardedVideoAdRewarded(reward: Placement?) {
            handler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                notifyRewarded()
            }
        }

        // Availability drives both outcomes. True reports loaded, and false reports a failure with
        // code 0 and an empty message, so a lost ad shows up as a failed load.
        override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
            handler.post{
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                if (available) notifyLoaded()
                else notifyFailed(0, "")
            }
        }

        override fun onRewardedVideoAdClosed() {
            handler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                notifyClosed()
            }
        }

        override fun onRewardedVideoAdClicked(reward: Placement?) {
            handler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                notifyClicked()
            }
        }

        override fun onRewardedVideoAdShowFailed(adError: AdError?) {
            handler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                // A null error is reported as code 0 with an empty message.
                notifyFailed(adError?.code ?: 0, adError?.message ?: "")
            }
        }
    }

    init {
        InterstitialHelper.setRewardedInterstitialListener(object : RewardedVideoListenerProvider {
            // Reads rewardedListener on every getListener call instead of capturing it once, so
            // the SDK gets whatever the field holds at that moment.
            override fun getListener() = rewardedListener
        })
    }

    override val unitId get() = StringDecoder.decode(byteArrayOf(), "")

    override val name get() = StringDecoder.decode(byteArrayOf(), "")

    override fun showAd() {
        if (isAdReady()) InterstitialHelper.showRewardedVideo()
    }

    override fun isAdReady() = InterstitialHelper.isRewardedVideoAvailable()

    override fun loadAd() {
        when {
            // Disabled or already loading returns without effect, and an available video is
            // reported as loaded without a new request.
            !isEnabled() || loading -> return
            isAdReady() -> notifyLoaded()
            else -> {
                super.loadAd()
                InterstitialHelper.loadRewardedVideo()
                notifyLoadRequested()
            }
        }
    }
}
