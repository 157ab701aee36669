/*
 * Runs a timed aim-and-release game in which birds fly right to left across birdContainerView and
 * the player fires a net from startView to catch them for their cash value. Tapping startView
 * resets the counters and starts a 3-second count-down, and when that finishes the round timer
 * sets isBackDisabled, which turns on aiming in onTouchEvent. Each shot runs in order: the net
 * flies out, the net grows, catchBird does the hit test, and showCatchEffect resets the net and
 * clears isShooting. When the round ends, checkRevive either offers one ad-backed extra round or
 * submits the score, and the credit that comes back opens the collect dialog.
 */
package com.altarel.cash.free.icash.ui.module.fishing

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.CountDownTimer
import android.support.constraint.ConstraintLayout
import android.view.MotionEvent
import android.view.View
import android.view.animation.AccelerateInterpolator
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseGameActivity
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.GoFishingView
import strings.StringDecoder
import fm.CatchValues
import java.util.ArrayList
import java.util.Random
import kotlinx.android.synthetic.main.go_fishing_activity.*
import org.jetbrains.anko.dip

class GoFishingActivity : BaseGameActivity<GoFishingViewModel>() {
    private var startCountdownTimer: CountDownTimer? = null
    private var roundTimer: CountDownTimer? = null
    private var hintTimer: CountDownTimer? = null
    /**
     * Infinite animator used only as a clock: each repeat spawns a bird, and the reference is kept
     * so onDestroy can stop it.
     */
    private var birdSpawner: ValueAnimator? = null

    /**
     * True from finger release until the catch effect ends, so only one net is in flight at a
     * time.
     */
    private var isShooting = false
    /**
     * Offset of the touch from the launcher's centre in pixels, used both for the rotation angle
     * and as the net's translation target.
     */
    private var aimX: Float = 0F
    private var aimY: Float = 0F

    private var score: Int = 0
    private val random = Random()
    private var birds: MutableList<GoFishingView> = ArrayList()
    private var catchValues: List<Int> = CatchValues.all()

    /**
     * Set from welcome metadata when the player presses start, and set to defaultRoundSeconds for
     * a revive round.
     */
    private var roundSeconds = 10
    private val defaultRoundSeconds = 10

    override fun afterInit() {
        // Credit arrives after submitScore, so this is where a finished run turns into coins and
        // the collect dialog.
        observeLiveData(viewModel.creditLiveData, { credit ->
            coinCount = credit
            finishRound()
        })

        observeLiveData(viewModel.messageLiveData, { _ ->
            MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]?.let { headerView?.updateCoolingTime(it.startTime, it.left) }
        })
    }

    override fun initHeader(level: Int, adPlacement: String) {
        super.initHeader(level, adPlacement)

        // The header shows cooling time only if balanceEntries has an entry for this placement.
        MainViewModel.balanceEntries[adPlacement]?.let { headerView?.updateCoolingTime(it.startTime, it.left) }
    }

    override fun getLayoutId(): Int {
        return R.layout.go_fishing_activity
    }

    override fun initData() {
        super.initData()

        level = intent.getIntExtra(StringDecoder.decode(byteArrayOf(), ""), 0)
        adPlacement = StringDecoder.decode(byteArrayOf(), "")

        initHeader(level, adPlacement)

        // Started at init, so birds are already flying before the player presses start.
        startBirdSpawner()
    }

    private fun startBirdSpawner() {
        // No listener reads these float values; only the 800 ms repeat period matters, giving one
        // new bird about every 800 ms.
        val birdAnim = ObjectAnimator.ofFloat(resources.displayMetrics.widthPixels + dip(80).toFloat(), -dip(80).toFloat())
        birdAnim.duration = 800
        birdAnim.repeatCount = ObjectAnimator.INFINITE
        birdAnim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p: Animator?) {
                spawnBird()
            }

            override fun onAnimationEnd(p: Animator?) {

            }

            override fun onAnimationCancel(p: Animator?) {

            }

            override fun onAnimationStart(p: Animator?) {

            }
        })
        // The first repeat fires only after a full cycle, so one bird is spawned at once.
        spawnBird()
        birdAnim.start()
        birdSpawner = birdAnim
    }

    private fun startCountdown() {
        // The extra 500 ms keeps the integer division in onTick showing 3, 2, 1 (3500/1000 = 3,
        // about 2500 gives 2, about 1500 gives 1) before "go".
        startCountdownTimer = object : CountDownTimer(3500, 1000) {
            override fun onFinish() {
                countDownTv.text = getString(R.string.go)

                countDownTv.animate().setDuration(300).alpha(0f)
                    .setListener(object : Animator.AnimatorListener {
                        override fun onAnimationRepeat(p: Animator?) {

                        }

                        override fun onAnimationEnd(p: Animator?) {
                            countDownTv.visibility = View.GONE
                            countDownTv.text = getString(R.string.tap)
                            startView.setImageResource(R.drawable.go_fishing_3)

                            // The round begins only when the fade ends, which is why onDestroy
                            // clears this listener.
                            startRoundTimer()
                        }

                        override fun onAnimationCancel(p: Animator?) {

                        }

                        override fun onAnimationStart(p: Animator?) {

                        }
                    }).start()
            }

            override fun onTick(ms: Long) {
                countDownTv.text = (ms / 1000).toString()

                if (CashApp.accessor.isSoundOn()) {
                    CashApp.accessor.getSoundPlayer().playTick()
                }
            }
        }
        startCountdownTimer?.start()
    }

    override fun initListeners() {
        super.initListeners()

        startView.setOnClickListener {
            // Ignored while a round is running or when showCoolingDialog returns true.
            if (isBackDisabled || showCoolingDialog(StringDecoder.decode(byteArrayOf(), ""), isBackDisabled)) {
                return@setOnClickListener
            }

            // Counters reset only here, so a revive round keeps the score and bonusCount from the
            // round before it.
            coinCount = 0
            score = 0
            bonusCount = 0

            // Falls back to 20 seconds if any part of the metadata chain is null.
            roundSeconds = WelcomeViewModel.welcomeData?.meta?.rateWeekly?.time ?: 20

            startCountdown()
        }
    }

    private fun startRoundTimer() {
        // isBackDisabled also acts as the "round running" flag that enables aiming and blocks a
        // restart.
        isBackDisabled = true

        roundTimer?.cancel()
        // The 20 ms interval is short enough to update the centiseconds part of the display
        // smoothly.
        roundTimer = object : CountDownTimer(1000L * roundSeconds, 20) {
            override fun onFinish() {
                isBackDisabled = false
                countDownTimeTv.text = getString(R.string.default_time)
                startView.setImageResource(R.drawable.go_fishing_4)
                countDownTv.alpha = 1f
                countDownTv.visibility = View.VISIBLE

                checkRevive()
            }

            override fun onTick(ms: Long) {
                val s = (ms / 1000).toInt()
                // For ms = 7345, s = 7 and ss = 734 % 100 = 34.
                val ss = (ms / 10).toInt() % 100

                countDownTimeTv.text = String.format(StringDecoder.decode(byteArrayOf(), ""), s) + "" +
                    String.format(StringDecoder.decode(byteArrayOf(), ""), ss)
            }
        }
        hintTimer?.cancel()
        hintTimer?.start()
        roundTimer?.start()
    }

    private fun submitScore() {
        // Negative scores are sent as 0.
        viewModel.submitScore(if (score >= 0) score else 0, bonusCount)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (isBackDisabled && !isShooting) {
            // Angles point the launcher at the touch position relative to its centre
            when (e.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Offset from the launcher's centre, so the sign of aimX tells left from
                    // right.
                    aimX = e.x - startView.x - startView.width / 2
                    aimY = e.y - startView.y - startView.height / 2
                    // Degrees from atan(aimY/aimX) plus 90 with aimX's sign: a touch to the right
                    // at equal height gives 0 + 90 = 90, one to the left gives -90, and one
                    // straight above gives about -90 + 90 = 0; aimX of 0 gives an infinite Double
                    // ratio, not an exception.
                    startView.animate().rotation((Math.atan(aimY * 1.0 / aimX) * 180 / Math.PI).toFloat() + Math.copySign(90f, aimX)).setDuration(200).start()
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    // Set before the animation starts so touches during the shot are dropped until
                    // showCatchEffect clears it.
                    isShooting = true
                    shootView.rotation = (Math.atan(aimY * 1.0 / aimX) * 180 / Math.PI).toFloat() + Math.copySign(90f, aimX)
                    // The 200 ms start delay lets the launcher's 200 ms rotation from ACTION_DOWN
                    // finish before the net leaves.
                    shootView.animate().translationX(aimX)
                        .translationY(aimY)
                        .setListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(p: Animator?) {

                            }

                            override fun onAnimationEnd(p: Animator?) {
                                playNetAnimation()
                            }

                            override fun onAnimationCancel(p: Animator?) {

                            }

                            override fun onAnimationStart(p: Animator?) {

                            }
                        }).setDuration(200).setStartDelay(200).start()
                }
                MotionEvent.ACTION_MOVE -> {
                    aimX = e.x - startView.x - startView.width / 2
                    aimY = e.y - startView.y - startView.height / 2
                    startView.rotation = (Math.atan(aimY * 1.0 / aimX) * 180 / Math.PI).toFloat() + Math.copySign(90f, aimX)
                }
            }
        }
        return super.onTouchEvent(e)
    }

    private fun playNetAnimation() {
        // Grows the net from zero to full scale over the default animator duration, then
        // hit-tests.
        val animator = ObjectAnimator.ofFloat(0f, 1f)
        shootView.setImageResource(R.drawable.net)

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(p: ValueAnimator) {
                val f = p.animatedValue as Float
                shootView.scaleX = f
                shootView.scaleY = f
            }
        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p: Animator?) {

            }

            override fun onAnimationEnd(p: Animator?) {
                catchBird()
            }

            override fun onAnimationCancel(p: Animator?) {

            }

            override fun onAnimationStart(p: Animator?) {

            }
        })
        animator.start()
    }

    /**
     * Only the first overlapping bird in list order is caught, so one shot scores at most one
     * bird; returns whether a bird was hit.
     */
    fun catchBird(): Boolean {
        for (i in 0 until birds.size) {
            val bird = birds[i]
            if (isOverlapping(bird, shootView)) {
                bird.playScoreAnimation()
                // Cancelling the flight stops its withEndAction from running, so showCatchEffect
                // removes the bird instead.
                bird.animate()?.cancel()
                score += bird.getCashNum()
                showCatchEffect(bird)
                return true
            }
        }

        showCatchEffect(null)
        return false
    }

    /**
     * A null bird means a miss: only the net pops, but shooting is still unlocked.
     */
    private fun showCatchEffect(bird: View?) {
        // Pop effect: scale rises to 1.2 and then falls to 0 over 300 ms.
        val animator = ObjectAnimator.ofFloat(1f, 1.2f, 0f)
        animator.duration = 300

        animator.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(p: ValueAnimator) {
                val f = p.animatedValue as Float
                bird?.scaleX = f
                bird?.scaleY = f
                shootView.scaleX = f
                shootView.scaleY = f
            }

        })
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p: Animator?) {

            }

            override fun onAnimationEnd(p: Animator?) {
                if (bird != null) {
                    birdContainerView.removeView(bird)
                    birds.remove(bird)
                }
                // Puts the net back at the launcher with its normal image so the next shot can
                // start.
                isShooting = false
                shootView.translationY = 0f
                shootView.translationX = 0f
                shootView.scaleX = 1f
                shootView.scaleY = 1f
                shootView.setImageResource(R.drawable.head)
            }

            override fun onAnimationCancel(p: Animator?) {

            }

            override fun onAnimationStart(p: Animator?) {

            }

        })
        animator.start()
    }

    private fun isOverlapping(a: View, b: View): Boolean {
        val a1 = Rect()
        val b1 = Rect()
        // Both boxes are in screen coordinates, so views in different parents compare correctly.
        a.getGlobalVisibleRect(a1)
        b.getGlobalVisibleRect(b1)

        // Shrink the second view's hit box towards its middle
        b1.left = b1.left + b1.width() / 3
        // width() is read again after left has moved: for left 0 and right 90, left becomes 30,
        // width becomes 60 and right becomes 90 - 20 = 70.
        b1.right = b1.right - b1.width() / 3
        b1.top = b1.top + b1.height() / 3
        b1.bottom = b1.bottom - b1.height() / 3

        return Rect.intersects(a1, b1)
    }

    private fun spawnBird(moveDuration: Long = 10000) {
        val lp = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        val bird = GoFishingView(this)
        bird.layoutParams = lp
        bird.setCashNum(catchValues[random.nextInt(catchValues.size)])

        // Starts 108dp past the right edge and flies to 108dp past the left edge, so it enters and
        // leaves off-screen.
        bird.translationX = resources.displayMetrics.widthPixels + dip(108).toFloat()
        // abs keeps the bound positive when the container is shorter than 108dp, for example a
        // height of 0 before layout.
        bird.translationY = random.nextInt(Math.abs(birdContainerView.height - dip(108))).toFloat()

        // The accelerating interpolator makes each bird speed up as it crosses.
        bird.animate().translationX(-dip(108).toFloat())
            .setInterpolator(AccelerateInterpolator())
            .setDuration(moveDuration)
            .withEndAction {
                // Birds that escape are removed here, so birds holds only on-screen birds.
                birdContainerView.removeView(bird)
                birds.remove(bird)
            }
            .start()

        // Added to the list so catchBird can hit-test it.
        birds.add(bird)
        birdContainerView.addView(bird)
    }

    private fun checkRevive() {
        // A revive is offered only if none was used this run and the score is at least 5.
        if (bonusCount == 0 && score >= 5) {
            val dialog = createReviveDialog()
            dialog.reviveType = StringDecoder.decode(byteArrayOf(), "")
            dialog.eventLabel = adPlacement
            dialog.millisInFuture = 5500
            dialog.extraSeconds = defaultRoundSeconds
            dialog.callback = { result ->
                if (result == 1) {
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

    private fun finishRound() {
        showCollectDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops new birds from being added to a destroyed layout.
        birdSpawner?.cancel()
        startCountdownTimer?.cancel()
        // the fade after the count-down would start the round
        countDownTv.animate().setListener(null).cancel()
        roundTimer?.cancel()
    }

    override fun onLoadTimeout() {
        super.onLoadTimeout()
        // If the ad never loads, the run ends with the current score.
        submitScore()
    }

    override fun onAdLoaded() {
        super.onAdLoaded()
        hideLoading()
        // Shows the ad only for a pending revive that has not been watched yet.
        if (bonusCount > 0 && !isAdWatched) {
            rewardAd?.show()
        }
    }

    override fun onAdClosed() {
        super.onAdClosed()

        // A watched ad grants a defaultRoundSeconds round after the count-down dialog, and the
        // score carries over because startCountdown does not reset it.
        if (bonusCount > 0 && isAdWatched) {
            createCountDownDialog()
                .onDismissCallback = {
                    roundSeconds = defaultRoundSeconds
                    startCountdown()
                }
        } else {
            submitScore()
        }
    }
}
