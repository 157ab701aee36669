/*
 * A draggable floating coin badge that either counts down to the next bonus or, once no time
 * remains, pulses its coin image. Attaching to a window runs refreshCountdown, which reads
 * MainViewModel.latestBonus and then either starts a CountDownTimer that rewrites iconCountTv
 * every second or hides that text and starts the scale animation. When the timer finishes,
 * stopCountdown switches to the animation. Touches move the view by translation, and on release
 * snapToEdge slides it to a side, with the shared animating flag blocking new drags during the
 * slide. Detaching cancels the timer and the animator, so the next attach starts them again.
 */
package com.altarel.cash.free.icash.ui.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import kotlin.math.abs
import org.jetbrains.anko.dip
import app.audio.AppHelper

class CoinCountdownView(context: Context) :
    FrameLayout(context) {

    init {
        inflate(context, R.layout.coin_countdown_view, this)
    }

    /**
     * This is the distance in pixels a finger must travel before a touch counts as a drag, taken
     * from the platform's touch slop.
     */
    private val slop by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }
    private var countDownTimer: CountDownTimer? = null
    /**
     * This flag makes startCountdown ignore repeated calls while a timer runs; stopCountdown and
     * detaching clear it.
     */
    private var isCounting = false
    private var coinAnimator: ValueAnimator? = null
    var totalTime = 0L

    private var lastRawX = 0
    private var lastRawY = 0
    private var dragged = false
    /**
     * This is true while the horizontal snap slide runs; touches then skip the drag logic and go
     * to the default handling.
     */
    private var animating = false
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.run {
            if (animating) return super.onTouchEvent(event)
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    dragged = false
                    lastRawX = rawX.toInt()
                    lastRawY = rawY.toInt()
                }

                MotionEvent.ACTION_MOVE -> {
                    val diffX = rawX - lastRawX
                    val diffY = rawY - lastRawY
                    // Once dragged is set, every later move follows the finger, even steps smaller
                    // than the slop, until the next ACTION_DOWN.
                    if (abs(diffX) > slop || abs(diffY) > slop || dragged) {
                        dragged = true
                        translationX += diffX
                        translationY += diffY
                        lastRawX = rawX.toInt()
                        lastRawY = rawY.toInt()
                    }

                }

                MotionEvent.ACTION_UP -> {
                    if (dragged) {
                        dragged = false
                        snapToEdge()
                        // Consuming the release skips the default handling, so finishing a drag
                        // does not also trigger a click.
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    // Moves the view to a horizontal edge and keeps it vertically on screen
    private fun snapToEdge() {
        if (animating) return
        animating = true
        // The target is the far side when the view has moved more than half the screen less its
        // width, else the near side. With a 1080 px screen, 120 px width and dip(8) = 24, the
        // threshold is 420, so a translationX of -600 targets -936 and -200 targets -24.
        val validTransX = if (abs(translationX) > (CashApp.accessor.screenSize().x / 2 - width)) {
            width - CashApp.accessor.screenSize().x + context.dip(8)
        } else -context.dip(8)

        // If the view is already at the target, the flag is cleared here, because no end action
        // will run.
        if (translationX.toInt() == validTransX) {
            animating = false
            return
        }
        animate().translationX(validTransX.toFloat())
            .setDuration(400)
            .withEndAction { animating = false }
            .start()

        // This pulls the view back when it is dragged above its parent's top or below the screen
        // height.
        when {
            -translationY > top -> {
                animate().translationY((-top + height).toFloat())
                    .setDuration(200)
                    .start()
            }
            CashApp.accessor.screenSize().y < translationY + bottom + height -> {
                val validY = (CashApp.accessor.screenSize().y - bottom - height).toFloat()
                animate().translationY(validY)
                    .setDuration(200)
                    .start()
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshCountdown()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        coinAnimator?.cancel()
        // refreshCountdown starts it again when the view is back
        countDownTimer?.cancel()
        isCounting = false
    }

    fun refreshCountdown() {
        val bonusCoinTime = MainViewModel.latestBonus
        bonusCoinTime?.run {
            // The bonus time is an absolute moment, so the remaining time is that moment in
            // milliseconds minus now. For example, a bonus due 90 seconds from now gives about
            // 90000 ms. A null bonus leaves the view unchanged.
            if (time > 0L) {
                findViewById<TextView>(R.id.iconCountTv).visibility = View.VISIBLE
                coinAnimator?.cancel()
                // time is given in seconds
                startCountdown(time * 1000 - System.currentTimeMillis())
            } else {
                findViewById<TextView>(R.id.iconCountTv).visibility = View.GONE
                startCoinAnimation()
            }
        }
    }

    fun startCountdown(time: Long) {
        if (isCounting) return
        isCounting = true
        countDownTimer?.cancel()
        findViewById<TextView>(R.id.iconCountTv).text = AppHelper.formatDuration(time, false)
        // The call is posted, so the snap runs after the pending layout work for the new text.
        post { snapToEdge() }

        countDownTimer = object : CountDownTimer(time, 1000) {
            override fun onFinish() {
                stopCountdown()
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.iconCountTv).text = AppHelper.formatDuration(millisUntilFinished, false)
            }
        }

        countDownTimer?.start()
    }

    private fun stopCountdown() {
        countDownTimer?.cancel()
        countDownTimer = null
        isCounting = false
        findViewById<TextView>(R.id.iconCountTv).visibility = View.GONE
        post { snapToEdge() }
        startCoinAnimation()
    }

    private fun startCoinAnimation() {
        if (coinAnimator == null) {

            // The coin background scales 1 → 1.2 → 0.9 → 1.2 → 1 once per second and loops until
            // cancelled. The animator is built once and restarted on later calls.
            coinAnimator = ValueAnimator.ofFloat(1f, 1.2f, 0.9f, 1.2f, 1f).apply {
                repeatCount = ValueAnimator.INFINITE
                interpolator = LinearInterpolator()
                duration = 1000L
                addUpdateListener { animation ->
                    val scale = animation.animatedValue as Float
                    findViewById<ImageView>(R.id.coinBgIv).scaleX = scale
                    findViewById<ImageView>(R.id.coinBgIv).scaleY = scale
                }
            }
        } else {
            coinAnimator?.start()
        }
        coinAnimator?.start()
    }


}
