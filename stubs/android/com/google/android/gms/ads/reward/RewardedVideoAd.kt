// Stand-in for AdMob's rewarded video (com.google.android.gms.ads.reward): the members the app calls. A load
// fills at once with a video of testReward's reward, and a show plays it through: opened, started, completed,
// rewarded, closed. A test that needs the no-fill path sets testReward to null: every load then ends in
// onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL).
package com.google.android.gms.ads.reward

import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.AdRequest

/** The reward of a watched video. */
class RewardItem(val type: String, val amount: Int)

interface RewardedVideoAdListener {
    fun onRewardedVideoAdLoaded()
    fun onRewardedVideoAdOpened()
    fun onRewardedVideoStarted()
    fun onRewardedVideoAdClosed()
    fun onRewarded(item: RewardItem?)
    fun onRewardedVideoAdLeftApplication()
    fun onRewardedVideoAdFailedToLoad(errorCode: Int)
    fun onRewardedVideoCompleted()
}

class RewardedVideoAd internal constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: RewardedVideoAdListener? = null
    private var reward: RewardItem? = null

    val isLoaded: Boolean get() = reward != null

    fun setRewardedVideoAdListener(l: RewardedVideoAdListener?) { listener = l }

    fun loadAd(adUnitId: String?, request: AdRequest?) {
        handler.post {
            val item = testReward
            if (item != null) {
                reward = item
                listener?.onRewardedVideoAdLoaded()
            } else {
                listener?.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
            }
        }
    }

    /** Plays the loaded video to its end: opened, started, completed, rewarded, closed. */
    fun show() {
        val item = reward ?: return
        reward = null
        handler.post {
            listener?.onRewardedVideoAdOpened()
            listener?.onRewardedVideoStarted()
            listener?.onRewardedVideoCompleted()
            listener?.onRewarded(item)
            listener?.onRewardedVideoAdClosed()
        }
    }

    companion object {
        /** Test hook: a load fills with a video that earns this reward; null, none fills. */
        @JvmStatic
        var testReward: RewardItem? = RewardItem("coins", 10)
    }
}
