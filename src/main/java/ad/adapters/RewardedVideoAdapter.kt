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
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdOpened()
            }
        }

        override fun onRewardedVideoAdRewarded(reward: Placement?) {
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdRewarded()
            }
        }

        override fun onRewardedVideoAvailabilityChanged(available: Boolean) {
            mHandler.post{
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                if (available) onAdLoaded()
                else onAdFailed(0, "")
            }
        }

        override fun onRewardedVideoAdClosed() {
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdClosed()
            }
        }

        override fun onRewardedVideoAdClicked(reward: Placement?) {
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdClicked()
            }
        }

        override fun onRewardedVideoAdShowFailed(adError: AdError?) {
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdFailed(adError?.code ?: 0, adError?.message ?: "")
            }
        }
    }

    init {
        InterstitialHelper.setRewardedInterstitialListener(object : RewardedVideoListenerProvider {
            override fun getListener() = rewardedListener
        })
    }

    override val unitId get() = StringDecoder.decode(byteArrayOf(), "")

    override val name get() = StringDecoder.decode(byteArrayOf(), "")

    override fun showAd() {
        if (isReady()) InterstitialHelper.showRewardedVideo()
    }

    override fun isReady() = InterstitialHelper.isRewardedVideoAvailable()

    override fun loadAd() {
        when {
            !isEnabled() || isLoading -> return
            isReady() -> onAdLoaded()
            else -> {
                super.loadAd()
                InterstitialHelper.loadRewardedVideo()
                onAdLoading()
            }
        }
    }
}
