/*
 * Runs a timed tap game: cash birds fly across a container, and each tap adds that bird's value to
 * the round's score. A tap on the start image runs a three-second countdown, unless the cooldown
 * dialog blocks it. Two timers of timeLimit seconds then start: one shows the time left and the
 * other spawns a bird every 200 ms. When the round ends, the birds are cleared, and checkRevive
 * either offers one revive through a rewarded ad or submits cashCount and bonusCount to the view
 * model. A revive replays the countdown for reviveLimit seconds and keeps the cash already caught.
 */
package com.altarel.cash.free.icash.ui.module.bird

import adkit.AdBannerHelper
import adkit.AdView
import adkit.AdListener
import android.animation.Animator
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseGameActivity
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.CashBirdView
import org.jetbrains.anko.dip
import particle.ParticleEffect
import strings.StringDecoder
import java.util.Random
import kotlin.math.absoluteValue

class CashBirdActivity : BaseGameActivity<CashBirdViewModel>() {

    private var birdCountDownTimer: CountDownTimer? = null
    private var countDownTextTimer: CountDownTimer? = null
    private var birdSpawnTimer: CountDownTimer? = null

    /**
     * Set from the start tap until resetCountDownViews runs after the round ends, so taps during a
     * countdown or a round are ignored.
     */
    private var countingDown = false
    /**
     * Sum of cashNum over the birds tapped; only a new start tap resets it, so a revived round
     * adds to the first round's total.
     */
    private var cashCount = 0
    private val random = Random()
    private val adHelper = AdBannerHelper()
    /**
     * Length of a round in seconds: 10 for a fresh round, set to reviveLimit after a revive.
     */
    private var timeLimit = 10
    /**
     * Used both as the extra seconds shown in the revive dialog and as the length of the revived
     * round.
     */
    private val reviveLimit = 10

    override fun getLayoutId() = R.layout.cash_birds_activity

    override fun afterInit() {
        // New credit data replaces the coin count and restarts the flow through resetGame, which
        // prepares ads and shows the collect dialog.
        observeLiveData(viewModel.creditData, {
            coinCount = it
            resetGame()
        })

        observeLiveData(viewModel.messageData, {
            MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]?.let {
                // Falls back to 5 when no limit is configured
                headerView?.updateCoolingTime(it.startTime, it.left,
                        WelcomeViewModel.welcomeData?.meta?.activity?.max ?: 5)
            }
        })
    }

    override fun initData() {
        super.initData()
        // The level defaults to 0 when the intent carries no such extra.
        level = intent.getIntExtra(StringDecoder.decode(byteArrayOf(), ""), 0)
        adPlacement = StringDecoder.decode(byteArrayOf(), "")
        initHeader(level, adPlacement)
        loadBannerAd()
    }

    override fun initHeader(level: Int, placement: String) {
        super.initHeader(level, placement)

        // Nothing is updated when no balance entry exists for this placement.
        MainViewModel.balanceEntries[placement]?.let {
            headerView?.updateCoolingTime(it.startTime, it.left)
        }
    }

    override fun initListeners() {
        super.initListeners()

        findViewById<ImageView>(R.id.birdCountDownIv).setOnClickListener {
            // When showCoolingDialog returns true, a cooldown is shown instead and the round does
            // not start.
            if (!countingDown) {
                if (!showCoolingDialog(StringDecoder.decode(byteArrayOf(), ""), countingDown)) {
                    timeLimit = 10
                    cashCount = 0
                    bonusCount = 0
                    startCountDown()
                }
            }
        }
    }

    private fun startCountDown() {
        countingDown = true
        // A 3500 ms timer with 1 s ticks, so the first tick shows 3 (3500 / 1000), and later ticks
        // show the smaller whole seconds.
        birdCountDownTimer = object : CountDownTimer(3500, 1000) {
            override fun onFinish() {
                findViewById<TextView>(R.id.birdCountDownTv).text = getString(R.string.go)
                findViewById<TextView>(R.id.birdCountDownTv).animate().setDuration(300).alpha(0f).start()
                // The round starts only from this fade's end callback, so timers begin after the
                // start views have faded out and been hidden.
                findViewById<ImageView>(R.id.birdCountDownIv).animate()
                        .setDuration(300).alpha(0f)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {
                            }

                            override fun onAnimationEnd(animation: Animator?) {
                                findViewById<TextView>(R.id.birdCountDownTv).visibility = View.GONE
                                findViewById<ImageView>(R.id.birdCountDownIv).visibility = View.GONE
                                // Restores the prompt text while the view is hidden, so the next
                                // round's start screen reads correctly.
                                findViewById<TextView>(R.id.birdCountDownTv).text = getString(R.string.tap)
                                startTimers()
                            }

                            override fun onAnimationCancel(animation: Animator?) {
                            }

                            override fun onAnimationStart(animation: Animator?) {
                            }
                        }).start()
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.birdCountDownTv).text = (millisUntilFinished / 1000).toString()

                if (CashApp.isSoundOn()) {
                    CashApp.getSoundPlayer().playCountDown()
                }
            }
        }

        birdCountDownTimer?.start()
    }

    /**
     * Returns the start views to full opacity and visibility after the fades of startCountDown,
     * and clears countingDown so the next tap is accepted.
     */
    private fun resetCountDownViews() {
        countingDown = false
        findViewById<TextView>(R.id.countDownTimeTv).text = getString(R.string.default_time)
        findViewById<ImageView>(R.id.birdCountDownIv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.birdCountDownTv).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.birdCountDownIv).alpha = 1f
        findViewById<TextView>(R.id.birdCountDownTv).alpha = 1f
    }

    private fun startTimers() {

        coinCount = 0

        // Cancelling first keeps a timer left from an earlier round from running alongside the new
        // one.
        countDownTextTimer?.cancel()
        countDownTextTimer = object : CountDownTimer(timeLimit * 1000L, 20) {
            override fun onFinish() {
                // The 2 s delay lets the last taps and their animations finish before the birds
                // are cleared and the revive check runs.
                findViewById<FrameLayout>(R.id.birdContainerView).postDelayed({
                    findViewById<TextView>(R.id.birdCountDownTv).text = getString(R.string.tap)
                    findViewById<FrameLayout>(R.id.birdContainerView).removeAllViews()
                    resetCountDownViews()
                    checkRevive()
                }, 2000)
            }

            override fun onTick(millisUntilFinished: Long) {
                // For example, 7345 ms left gives sec = 7 and hundred = 734 % 100 = 34, the
                // hundredths digits.
                val sec = (millisUntilFinished / 1000).toInt()
                val hundred = (millisUntilFinished / 10).toInt() % 100
                findViewById<TextView>(R.id.countDownTimeTv).text = String.format(StringDecoder.decode(byteArrayOf(), ""), sec) + "" + String.format(StringDecoder.decode(byteArrayOf(), ""), hundred)
            }
        }

        birdSpawnTimer?.cancel()
        // One bird per 200 ms tick, so a 10 s round spawns about 50 birds.
        birdSpawnTimer = object : CountDownTimer(timeLimit * 1000L, 200) {
            override fun onFinish() {
            }

            override fun onTick(millisUntilFinished: Long) {
                spawnCashBird()
            }
        }

        birdSpawnTimer?.start()
        countDownTextTimer?.start()
    }

    private fun submitScore() {
        viewModel.submitScore(cashCount, bonusCount)
    }

    private fun spawnCashBird() {
        val params = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)
        val bird = CashBirdView(this)
        bird.layoutParams = params

        // Roughly one bird in seven is worth double
        if (random.nextInt(100) % 7 == 0) {
            bird.cashNum = 2
            bird.translationX = 0f - dip(32)
        } else {
            bird.translationX = 0f - dip(64)
            bird.cashNum = 1
        }

        bird.translationX = -dip(64).toFloat()

        // Credits the tap once: the view is disabled straight away so a second tap adds nothing.
        // It is removed after 400 ms, which leaves time for the number animation and particle
        // burst.
        bird.setOnClickListener {
            bird.getImageView()?.visibility = View.INVISIBLE
            bird.playNumAnimation()
            ParticleEffect(this, 20, R.drawable.boom, 400)
                    .setSpeedRange(0.1f, 0.3f)
                    .emit(it, 20)
            bird.isEnabled = false
            bird.postDelayed({
                findViewById<FrameLayout>(R.id.birdContainerView).removeView(it)
            }, 400)
            cashCount += bird.cashNum
            bird.animate().cancel()
        }

        // Birds fly within the upper three quarters of the container
        bird.translationY = random.nextInt((findViewById<FrameLayout>(R.id.birdContainerView).height / 4.0 * 3.0).absoluteValue.toInt()).toFloat()

        // Flies from off the left edge to the screen width in 2.5 s. An untapped bird is removed
        // 400 ms after its flight ends.
        bird.animate()
                .translationX((resources.displayMetrics.widthPixels).toFloat())
                .setDuration(2500)
                .setListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator?) {
                    }

                    override fun onAnimationEnd(animation: Animator?) {
                        bird.postDelayed({
                            findViewById<FrameLayout>(R.id.birdContainerView).removeView(bird)
                        }, 400)
                    }

                    override fun onAnimationCancel(animation: Animator?) {
                    }

                    override fun onAnimationStart(animation: Animator?) {
                    }
                })
                .start()

        findViewById<FrameLayout>(R.id.birdContainerView).addView(bird)
    }

    private fun loadBannerAd() {
        // The banner frame is shown only once an ad is displayed and is hidden on failure, so no
        // empty space is left when loading fails.
        adHelper.setListener(object : AdListener {
            override fun onAdShow(view: View?, ad: AdView<*>?) {
                findViewById<FrameLayout>(R.id.bannerAdView).visibility = View.VISIBLE
            }

            override fun onAdFailed(view: View?, ad: AdView<*>?, error: Any?, message: String?) {
                findViewById<FrameLayout>(R.id.bannerAdView).visibility = View.GONE
            }

            override fun onAdClick(view: View?, ad: AdView<*>?) {
            }

            override fun onAdClose(view: View?, ad: AdView<*>?) {
            }

            override fun onAdExposure(view: View?, ad: AdView<*>?) {
            }
        })

        adHelper.load(StringDecoder.decode(byteArrayOf(), ""), false)
                .setAutoRefresh(true)
                .setAutoShow(true)
                .into(findViewById(R.id.bannerAdView))

    }

    private fun checkRevive() {

        // A revive is offered once per round when enough cash was caught
        if (bonusCount == 0 && cashCount >= 5) {
            createReviveDialog().apply {
                // The dialog counts down for 5.5 s and offers reviveLimit extra seconds.
                reviveType = StringDecoder.decode(byteArrayOf(), "")
                eventLabel = this@CashBirdActivity.adPlacement
                millisInFuture = 5500
                extraSeconds = reviveLimit
            }.callback = {
                if (it == 1) {
                    bonusCount++
                    loadAndWaitAd()
                } else {
                    submitScore()
                }
            }
        } else {
            submitScore()
        }
    }

    private fun resetGame() {
        prepareAds()
        showCollectDialog()
    }

    /**
     * If the rewarded ad does not load in time, the score is submitted as it stands.
     */
    override fun onLoadTimeout() {
        super.onLoadTimeout()
        submitScore()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        // Shows the rewarded ad only while a revive is pending and the ad has not yet been
        // watched.
        if (bonusCount > 0 && !isAdWatched) {
            rewardAd?.show()
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()
        // Only a watched ad grants the revive. The countdown dialog's dismissal starts a new
        // countdown with the revive length, while cashCount and bonusCount are kept. Closing
        // without watching submits the score.
        if (bonusCount > 0 && isAdWatched) {
            createCountDownDialog().onDismissCallback = {
                timeLimit = reviveLimit
                startCountDown()
            }
        } else {
            submitScore()
        }
    }
}
