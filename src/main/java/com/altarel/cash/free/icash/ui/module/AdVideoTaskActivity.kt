/*
 * Runs a rewarded video ad task behind a loading dialog and finishes once the ad is shown, closed,
 * fails or times out. afterInit logs an info event, wires the AdLoader listener, and always starts
 * a fresh load together with a 15 second timer. The flags adCompleted, finishRequested and
 * dismissed decide which exit acts: completeAndFinish, dismissDelayed or the loading dialog's
 * dismiss callback. Unlike a reward-gated flow, onAdClosed logs the ad's name on every close,
 * whether or not onRewarded fired.
 */
package com.altarel.cash.free.icash.ui.module

import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseActivity
import com.altarel.cash.free.icash.ui.base.BaseViewModel
import ad.adapters.AppLogger
import app.audio.checkTagged
import strings.StringDecoder
import ads.AdInfo
import ads.AdLoader
import ads.RewardAdListener
import kotlinx.android.synthetic.main.video_ad_activity.*

class AdVideoTaskActivity : BaseActivity<BaseViewModel>() {

    val TAG = StringDecoder.decode(byteArrayOf(), "")

    var adCompleted = false

    var dismissed = false

    private var finishRequested = false

    private var adLoader: AdLoader? = null

    private var retry = 2

    override fun getLayoutId(): Int {
        return R.layout.video_ad_activity
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun afterInit() {
        showLoading(true)

        // Dismissing the loading dialog sets dismissed, which blocks completeAndFinish from
        // showing an ad that loads later.
        getLoadingDialog()?.onDismissCallback = {
            dismissed = true
            finish()
        }

        AppLogger.logWithLevel(AppLogger.levelInfo)

        adLoader = AdLoader(StringDecoder.decode(byteArrayOf(), ""))

        adLoader?.setListener(object : RewardAdListener {
            override fun onAdRequested(adInfo: AdInfo?) {
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), ""))
            }

            override fun onAdLoaded(adInfo: AdInfo?) {
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), ""))
                // Showing happens from the load callback itself, so the ad appears as soon as it
                // is available if the user has not already left.
                completeAndFinish()
            }

            override fun onAdFailed(adInfo: AdInfo?, errorCode: Int, message: String?) {
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), ""))
                onAdLoadFailed()
            }
            override fun onAdShown(adInfo: AdInfo?) {
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), ""))
                // Marks completion so the timeout and load-failure paths stop finishing the
                // activity.
                adCompleted = true
            }

            override fun onRewarded(adInfo: AdInfo?) {
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), ""))
            }

            override fun onAdClicked(adInfo: AdInfo?) {
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), ""))
            }

            override fun onAdDismissed(adInfo: AdInfo?) {
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), ""))

                onAdClosed(adInfo?.name)
            }
        })

        // Unlike a ready check, this always requests a new ad before anything can be shown.
        adLoader?.load()

        // Give up if no ad has been shown within 15 seconds
        rootView.postDelayed({ dismissDelayed() }, 15000)
    }

    private fun dismissDelayed() {
        // If the ad loaded first, finishRequested and adCompleted are already true; if the user
        // closed the loading dialog, dismissed is true. In either case the timer does nothing.
        if (!finishRequested && !dismissed && !isFinishing && !adCompleted) {
            dismissed = true
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Once show() has been requested, returning to this screen finishes it.
        if (finishRequested) {
            finish()
        }
    }

    override fun onPause() {
        super.onPause()
        adLoader?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        hideLoading()
        adLoader?.onDestroy()
        adLoader = null
    }

    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    fun completeAndFinish() {
        // Both flags are set before show() so that a repeated load callback cannot show a second
        // ad.
        if (!adCompleted && !dismissed) {
            finishRequested = true
            adCompleted = true
            adLoader?.show()
            finish()
        }
    }

    fun onAdLoadFailed() {
        // A failure before any show finishes immediately, under the same guards as the timeout.
        if (!adCompleted && !isFinishing) {
            dismissDelayed()
        }
    }

    fun onAdClosed(adSource: String?) {
        adLoader?.onDestroy()
        adLoader = null

        // Logged on every close, regardless of whether a reward callback arrived.
        AppLogger.logCategory(adSource)

        finish()
    }
}
