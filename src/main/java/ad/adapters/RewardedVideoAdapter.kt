package ad.adapters

import android.app.Activity
import sdk.InterstitialHelper as l_2
import errors.AdError as b_2
import cr.k_2
import cs.o_2
import cs.r_2
import strings.StringDecoder
import logging.Logger
import ads.AdInfo

class RewardedVideoAdapter(context: Activity, placementKey: String) : AdInfo(context, placementKey) {
    private val TAG = StringDecoder.decode(byteArrayOf(), "")

    private var rewardedListener: r_2? = object : r_2 {
        override fun onRewardedVideoAdOpened() {
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdOpened()
            }
        }

        override fun onRewardedVideoAdRewarded(reward: k_2?) {
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdRewarded()
            }
        }

        override fun onRewardedVideoAvailabilityChanged(amAdAvailable: Boolean) {
            mHandler.post{
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                if (amAdAvailable) onAdLoaded()
                else onAdFailed(0, "")
            }
        }

        override fun onRewardedVideoAdClosed() {
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdClosed()
            }
        }

        override fun onRewardedVideoAdClicked(reward: k_2?) {
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdClicked()
            }
        }

        override fun onRewardedVideoAdShowFailed(adError: b_2?) {
            mHandler.post {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdFailed(adError?.code ?: 0, adError?.message ?: "")
            }
        }
    }

    init {
        l_2.setRewardedInterstitialListener(object : o_2 {
            override fun Fk() = rewardedListener
        })
    }

    override val unitId get() = StringDecoder.decode(byteArrayOf(), "")

    override val name get() = StringDecoder.decode(byteArrayOf(), "")

    override fun showAd() {
        if (isReady()) l_2.Fl()
    }

    override fun isReady() = l_2.Fm()

    override fun loadAd() {
        when {
            !isEnabled() || isLoading -> return
            isReady() -> onAdLoaded()
            else -> {
                super.loadAd()
                l_2.loadRewardedVideo()
                onAdLoading()
            }
        }
    }
}
