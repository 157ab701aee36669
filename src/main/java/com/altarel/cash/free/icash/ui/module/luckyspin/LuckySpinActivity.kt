/*
 * Runs a lucky-spin wheel screen. A tap starts an endless linear spin and asks the view model for
 * a spin. Four seconds later, a two-second eased stop replaces the loop and lands on the sector
 * mapped from the reward the view model posted. After the stop, a super spin with a positive
 * reward shows fireworks for two seconds, then a collect dialog shows the reward; dismissing it
 * clears the reward and shows the spin button again. A super spin first goes through a rewarded ad
 * and starts only when the ad closes after being watched, while isBackDisabled blocks new spins
 * until a second after the result shows.
 */
package com.altarel.cash.free.icash.ui.module.luckyspin

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.audio.Analytics
import app.audio.AppHelper
import app.audio.SoundPlayer
import app.catalog.AppState
import app.catalog.GameConfig
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseGameActivity
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.DoneDialog
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.view.CountDownView
import com.altarel.cash.free.icash.ui.view.CustomImageView
import strings.StringDecoder
import adkit.AdBannerHelper
import adkit.AdListener
import adkit.AdView

class LuckySpinActivity : BaseGameActivity<LuckySpinViewModel>() {

    /**
     * Lazy, so the player is created on its first use rather than with the activity.
     */
    private val wheelSound by lazy {
        SoundPlayer(this, R.raw.wheel)
    }

    private val bannerAdLoader = AdBannerHelper()

    /**
     * Set by the button that started the run, then read again when the ad closes and when the stop
     * ends to decide on fireworks.
     */
    private var superSpin = false
    private var fullRotations: Int = 3 // Full turns before the wheel stops
    /**
     * Sixteen sectors of 22.5 degrees each; the stop angle is a whole number of these past the
     * full turns.
     */
    private var sectorAngle = 360f / 16
    /**
     * Start angle of the stop animation, reset to 0 after each result so the next stop eases from
     * 0.
     */
    private var currentAngle = 0f
    /**
     * Latest value from creditLiveData, read when the delayed stop fires and zeroed when the
     * result dialog is dismissed.
     */
    private var pendingReward = 0
    private var valueAnimator: ValueAnimator? = null
    private var wheelAnimator: ObjectAnimator? = null
    private var fireworksAnimation: AnimationDrawable? = null

    override fun afterInit() {
        // Only stores the value; the wheel reads it four seconds into the spin, so any value
        // posted before then picks the sector.
        observeLiveData(viewModel.creditLiveData, {
            pendingReward = it
        })
        // Any message redraws the header, refreshing the spin count, cooldown and super spin
        // button from balanceEntries.
        observeLiveData(viewModel.messageLiveData, {
            initHeader(level, StringDecoder.decode(byteArrayOf(), ""))
        })
    }

    override fun initView() {
        super.initView()

        adPlacement = StringDecoder.decode(byteArrayOf(), "")

        initHeader(level, adPlacement)

        loadBannerAd()

        val view = findViewById<ImageView>(R.id.fireworksIv)
        // The cast requires the fireworks view's background to be an AnimationDrawable and throws
        // otherwise.
        fireworksAnimation = view.background as AnimationDrawable
    }

    override fun getLayoutId() = R.layout.lucky_spin_activity

    override fun initListeners() {
        super.initListeners()
        findViewById<View>(R.id.startWheelView).setOnClickListener {
            // Ignores taps while a spin is running or for a second after its result shows.
            if (isBackDisabled) return@setOnClickListener
            // No spins left
            val range = MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]
            // A missing entry gives null, which is not 0, so the spin still runs.
            if (range?.left == 0) {
                DoneDialog().show(this)
            } else {
                superSpin = false
                startSpin()
                Analytics.trackEvent(this, StringDecoder.decode(byteArrayOf(), ""))
            }
        }
        findViewById<View>(R.id.btnSuperSpin).setOnClickListener {
            if (isBackDisabled) return@setOnClickListener
            // No spins left
            val range = MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]
            if (range?.left == 0) {
                DoneDialog().show(this)
            } else {
                superSpin = true
                // The spin does not start here; onAdClosed starts it once the ad was watched.
                loadAndWaitAd()
                Analytics.trackEvent(this, StringDecoder.decode(byteArrayOf(), ""))
            }
        }
    }

    override fun initHeader(level: Int, title: String) {
        super.initHeader(level, title)
        MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]?.let {
            findViewById<CountDownView>(R.id.luckySpinTimeView).startCountDown(it.startTime, true)
            findViewById<CountDownView>(R.id.luckySpinNumView).setText(
                "${it.left}/${AppState.preferences.quota.max}"
            )
            // With no spins left the cooling view is shown over the controls, and its empty
            // listener keeps taps from reaching the views beneath.
            if (it.left == 0) {
                findViewById<View>(R.id.luckySpinCoolingView).visibility = View.VISIBLE
                // Swallow clicks while cooling down
                findViewById<View>(R.id.luckySpinCoolingView).setOnClickListener { }
            } else {
                findViewById<View>(R.id.luckySpinCoolingView).visibility = View.GONE
            }
            if (CashApp.accessor.isCashMode()) {
                findViewById<TextView>(R.id.luckySpinMaxTv).text =
                    getString(R.string.game_add_money, StringDecoder.decode(byteArrayOf(), ""))
            } else {
                findViewById<TextView>(R.id.luckySpinMaxTv).text =
                    getString(R.string.game_add_coins, StringDecoder.decode(byteArrayOf(), ""))
            }
            // maxValue 0 hides the super spin button, so no ad-backed spin can start from this
            // screen.
            if (it.maxValue == 0) {
                findViewById<CustomImageView>(R.id.btnSuperSpin).visibility = View.GONE
            } else {
                findViewById<CustomImageView>(R.id.btnSuperSpin).visibility = View.VISIBLE
            }
        }
        findViewById<ImageView>(R.id.volumeSwitchIv).setImageResource(
            if (CashApp.accessor.isSoundOn())
                R.drawable.ic_volume_up else R.drawable.ic_volume_off
        )
        findViewById<ImageView>(R.id.volumeSwitchIv).setOnClickListener {
            // Flips the flag and saves the new value, then redraws the icon from it so the icon
            // matches the saved state.
            CashApp.accessor.setSoundOn(!CashApp.accessor.isSoundOn())
            AppHelper.setBoolean(this, StringDecoder.decode(byteArrayOf(), ""), CashApp.accessor.isSoundOn())
            findViewById<ImageView>(R.id.volumeSwitchIv).setImageResource(
                if (CashApp.accessor.isSoundOn())
                    R.drawable.ic_volume_up else R.drawable.ic_volume_off
            )
        }
    }

    private fun startSpin() {
        // Cancels any leftover stop animation and resets the wheel so each run starts from 0
        // degrees.
        wheelAnimator?.cancel()
        wheelAnimator = null
        findViewById<View>(R.id.cashWheelView).rotation = 0f
        isBackDisabled = true
        viewModel.requestSpin(superSpin)
        if (CashApp.accessor.isSoundOn()) wheelSound.play()
        // Endless linear loop from 0 to 1080 on the wheel view, kept running until
        // scheduleWheelStop cancels it.
        wheelAnimator = ObjectAnimator.ofFloat(
            findViewById<View>(R.id.cashWheelView), StringDecoder.decode(byteArrayOf(), ""), 0f, 360f * 3
        )
        wheelAnimator?.apply {
            repeatCount = ObjectAnimator.INFINITE
            interpolator = LinearInterpolator()
            start()
        }
        valueAnimator?.cancel()

        scheduleWheelStop()
        // Stays hidden until the result dialog is dismissed.
        findViewById<View>(R.id.btnSpins).visibility = View.INVISIBLE
    }

    private fun scheduleWheelStop() {
        findViewById<View>(R.id.cashWheelView).postDelayed({
            // Map the reward to the wheel sector to stop on
            val sector = GameConfig.valueToWeight[pendingReward] ?: 1
            // Example: sector 4 gives 360 * 3 + 4 * 22.5 = 1170 degrees, ending 90 degrees past a
            // full turn; sector 1 gives 1102.5.
            val targetAngle = 360f * fullRotations + sector * sectorAngle

            // 最终停止动画
            wheelAnimator?.cancel()
            wheelAnimator = null
            wheelAnimator = ObjectAnimator.ofFloat(
                findViewById<View>(R.id.cashWheelView), StringDecoder.decode(byteArrayOf(), ""), currentAngle, targetAngle
            )
            wheelAnimator?.apply {
                duration = 2000
                // A tension of 0.2 lets the wheel pass the target slightly and settle back onto
                // it.
                interpolator = OvershootInterpolator(0.2f)
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        currentAngle = sector * sectorAngle
                        // Fireworks show only for a super spin that won something; a zero reward
                        // goes straight to the dialog.
                        if (superSpin && pendingReward > 0) {
                            showFireworks()
                            findViewById<View>(R.id.fireworksIv).postDelayed({
                                hideFireworks()
                                // Reset so the next stop animation starts from 0, matching the
                                // rotation reset in startSpin.
                                currentAngle = 0f
                                showSpinResult()
                            }, 2000)
                        } else {
                            currentAngle = 0f
                            showSpinResult()
                        }
                    }
                })
            }
            wheelAnimator?.start()
        }, 4000)
    }

    private fun showSpinResult() {
        // Spins stay blocked for one more second after the dialog opens.
        findViewById<View>(R.id.startWheelView).postDelayed({
            isBackDisabled = false
        }, 1000)

        val dialog = CollectDialog()
        dialog.showHint = true
        dialog.coin = pendingReward
        // Clearing the reward here keeps an old value from choosing the sector of the next spin if
        // no new value arrives.
        dialog.onDismissCallback = {
            pendingReward = 0
            findViewById<View>(R.id.btnSpins).visibility = View.VISIBLE
        }
        dialog.show(this)
    }

    private fun showFireworks() {
        findViewById<ImageView>(R.id.fireworksIv).visibility = View.VISIBLE
        fireworksAnimation?.start()
    }

    private fun hideFireworks() {
        fireworksAnimation?.stop()
        findViewById<ImageView>(R.id.fireworksIv).visibility = View.GONE
    }

    private fun loadBannerAd() {
        bannerAdLoader.setListener(object : AdListener {
            override fun onAdLoaded(view: View?, ad: AdView<*>?) {
                findViewById<FrameLayout>(R.id.bannerAdView).visibility = View.VISIBLE
            }

            override fun onAdFailedToLoad(
                view: View?,
                ad: AdView<*>?,
                error: Any?,
                time: String?
            ) {
                // On failure the container is hidden so no empty gap is left.
                findViewById<FrameLayout>(R.id.bannerAdView).visibility = View.GONE
            }

            override fun onAdClicked(view: View?, ad: AdView<*>?) {

            }

            override fun onAdOpened(view: View?, ad: AdView<*>?) {

            }

            override fun onAdClosed(view: View?, ad: AdView<*>?) {

            }
        })
        bannerAdLoader.load(StringDecoder.decode(byteArrayOf(), ""), false)
            .setAutoRefresh(true)
            .setFullWidth(true)
            .into(findViewById<FrameLayout>(R.id.bannerAdView))
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // Only a super spin shows the rewarded ad, and only if it has not been watched yet.
        if (superSpin && !isAdWatched) {
            rewardAd?.show()
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // An ad closed without being watched gives no spin.
        if (superSpin && isAdWatched) {
            startSpin()
            Analytics.trackEvent(this, StringDecoder.decode(byteArrayOf(), ""))
        }
    }
}
