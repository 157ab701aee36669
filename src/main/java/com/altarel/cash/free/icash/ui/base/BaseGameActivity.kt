/*
 * Base activity for game screens that holds the game counters and header, controls when back is
 * allowed, and runs a rewarded-ad flow. loadAndWaitAd resets three flags, sets a listener on
 * rewardAd, and then either shows an ad that is already ready or shows a loading view, starts a
 * load and starts a ten-second timer. The listener passes load, open, reward and close events to
 * open hooks that subclasses override. isAdLoaded, isAdWatched and isLoadFailed are shared by the
 * timer, the listener and the hooks. After a timeout sets isLoadFailed, later failure, load and
 * open events are ignored, but reward and close events still arrive.
 */
package com.altarel.cash.free.icash.ui.base

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import ads.AdInfo
import ads.AdLoader
import ads.RewardAdListener
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.CountDownDialog
import com.altarel.cash.free.icash.ui.dialog.GameTimesCoolingDialog
import com.altarel.cash.free.icash.ui.dialog.ReviveCountDownDialog
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.view.GameHeaderView
import strings.StringDecoder
import app.audio.Analytics

abstract class BaseGameActivity<T : BaseViewModel> : BaseActivity<T>() {
    var level: Int = 1
    var adPlacement: String = ""
    /**
     * When true, both the back icon and the system back key are ignored, so the screen cannot be
     * left.
     */
    var isBackDisabled = false

    var headerView: GameHeaderView? = null
        private set

    var coinCount = 0

    var rewardCount = 0

    var bonusCount = 0

    /**
     * One loader is created per activity, and loadAndWaitAd sets its listener again on every call.
     */
    val rewardAd: AdLoader? = AdLoader(StringDecoder.decode(byteArrayOf(), ""))

    private var loadTimer: CountDownTimer? = null
    /**
     * Set only by onAdLoaded and read by the load timer, so a load that finishes before the timer
     * ends stops the timeout.
     */
    var isAdLoaded: Boolean = false
        private set
    var isAdWatched: Boolean = false
    /**
     * Set only by onLoadTimeout, and reset at the start of each loadAndWaitAd.
     */
    var isLoadFailed: Boolean = false
        private set


    /**
     * The layout must contain R.id.gameHeaderView; if it does not, headerView stays null and bind
     * is skipped.
     */
    open fun initHeader(levelRes: Int, strRes: String) {
        headerView = findViewById(R.id.gameHeaderView)
        headerView?.bind(levelRes, strRes, false)
    }


    /**
     * 绑定返回按钮
     */
    override fun bindBackButton() {
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            if (!isBackDisabled) {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        if (!isBackDisabled) {
            finish()
        }

    }

    /**
     * Does nothing until the ad SDK reports that it is initialized.
     */
    fun prepareAds() {
        if (CashApp.accessor.isAdInitialized()) {
            CashApp.accessor.getAdManager().preloadAds()
        }
    }

    /**
     * 是否在冷却时间 false = 无
     */
    fun showCoolingDialog(name: String, isPlaying: Boolean): Boolean {
        // Returns true and shows a non-cancelable dialog only if name has an entry, its left is 0
        // and no game is playing. A missing entry, any other left value or isPlaying true returns
        // false and shows nothing.
        val coolingTime = MainViewModel.balanceEntries[name]
        if (coolingTime != null && coolingTime.left == 0 && !isPlaying) {
            val dialog = GameTimesCoolingDialog().also { it.name = name }
            dialog.isCancelable = false
            coolingDialog = dialog
            coolingDialog?.show(this)
            return true
        }
        return false
    }

    /**
     * Holds only the most recent dialog; each new one replaces it.
     */
    private var coolingDialog: GameTimesCoolingDialog? = null

    open fun showCollectDialog() {
        CollectDialog().apply {
            showHint = true
            // Takes the coin count at the moment of the call, so later changes to coinCount do not
            // reach the dialog.
            coin = coinCount
            show(this@BaseGameActivity)
        }
    }


    fun createCountDownDialog(): CountDownDialog {
        // The dialog is shown before it is returned, so callers configure or dismiss a dialog that
        // is already visible.
        return CountDownDialog().apply { show(this@BaseGameActivity) }
    }


    /**
     * 复活
     */
    fun createReviveDialog(): ReviveCountDownDialog {
        return ReviveCountDownDialog().apply { show(this@BaseGameActivity) }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this, a pending load timer could call onLoadTimeout after the activity is gone.
        loadTimer?.cancel()
    }


    fun registerAdListener() {
        rewardAd?.setListener(object : RewardAdListener {
            override fun onFailed(info: AdInfo?, code: Int, msg: String?) {
                if (!isLoadFailed) {
                    onAdError()
                }
            }

            override fun onLoaded(info: AdInfo?) {
                if (!isLoadFailed) {
                    // For any ad type other than the one compared here, loading alone already
                    // counts as watched.
                    if (info?.adType != StringDecoder.decode(byteArrayOf(), "")) {
                        isAdWatched = true
                    }
                    onAdLoaded()
                }
            }

            override fun onRewarded(info: AdInfo?) {

                // Not gated by isLoadFailed, so a reward that arrives after a timeout still counts
                // and still reaches onRewardEarned.
                isAdWatched = true
                onRewardEarned()
            }

            override fun onCompleted(info: AdInfo?) {
            }

            override fun onOpened(info: AdInfo?) {
                if (!isLoadFailed) {
                    if (info?.adType != StringDecoder.decode(byteArrayOf(), "")) {
                        isAdWatched = true
                    }
                    onAdOpened()
                }
            }

            override fun onClosed(info: AdInfo?) {
                onAdClosed()
            }

            override fun onClicked(info: AdInfo?) {
            }
        })
    }

    /**
     * The flags are reset first so that state from an earlier ad does not carry into this one. A
     * ready ad is shown at once with no loading view and no timer.
     */
    fun loadAndWaitAd() {
        isAdWatched = false
        isAdLoaded = false
        isLoadFailed = false
        registerAdListener()
        if (rewardAd?.isReady() == true) {
            rewardAd?.show()
        } else {
            showLoading(false)
            rewardAd?.load()
            // Cancels a timer left from an earlier call so that two timeouts cannot overlap.
            loadTimer?.cancel()
            // stop waiting for the ad after ten seconds
            loadTimer = object : CountDownTimer(10 * 1000L, 1000L) {
                override fun onFinish() {
                    // The timeout takes effect only if onAdLoaded has not run; a load after ten
                    // seconds still reaches the listener, but isLoadFailed makes it ignored.
                    if (!isAdLoaded) onLoadTimeout()
                }

                override fun onTick(millisUntilFinished: Long) {
                }
            }
            loadTimer?.start()
        }

    }

    /**
     * Overrides should call super so that isLoadFailed is still set and late callbacks are still
     * ignored.
     */
    open fun onLoadTimeout() {
        hideLoading()
        isLoadFailed = true
    }

    open fun onAdOpened() {
    }


    /**
     * Overrides should call super, or the timer keeps running and can fire a timeout after a
     * successful load.
     */
    open fun onAdLoaded() {
        isAdLoaded = true
        loadTimer?.cancel()
        hideLoading()
    }

    open fun onAdError() {

    }

    open fun onRewardEarned() {

    }


    /**
     * Logs one event only if the ad counted as watched, and the bonus event takes priority. For
     * example, bonusCount 2 and rewardCount 5 log only the bonus event, bonusCount 0 and
     * rewardCount 1 log the reward event, and both at 0 log nothing.
     */
    open fun onAdClosed() {
        if (isAdWatched) {
            if (bonusCount > 0) {
                Analytics.trackEventWithValue(
                        this,
                        StringDecoder.decode(byteArrayOf(), ""),
                        adPlacement
                )
            } else if (rewardCount > 0) {
                Analytics.trackEventWithValue(
                        this,
                        StringDecoder.decode(byteArrayOf(), ""),
                        adPlacement
                )
            }
        }
    }

    private var viewCache: HashMap<Int, View>? = null

    fun findCachedView(resId: Int): View? {
        // The map is created on first use.
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        // Each id is looked up with findViewById once and then read from the map.
        return cache[resId] ?: findViewById<View>(resId).also { cache[resId] = it }
    }
}
