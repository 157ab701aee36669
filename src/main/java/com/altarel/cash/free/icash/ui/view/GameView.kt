/*
 * Shows a ring of eight item views around a start button and runs a spin that lights them in turn.
 * A click on the start button only forwards to startClickListener; callers then run
 * startAnimation. That plays an accelerating ramp, a looping lap animator and a decelerating ramp
 * in sequence, and each step lights the item at value modulo 8 through selectItem. stopPos,
 * credit, isStartAnimator and animRepeatCount are state shared across these animators' listeners,
 * and the final ramp lands on stopPos.
 */
package com.altarel.cash.free.icash.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView

import app.audio.SoundPlayer
import app.audio.shuffledIndices
import app.catalog.GameConfig

import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R

class GameView : FrameLayout {
    var stopAnimationListener: (() -> Unit)? = null
    var startClickListener: (() -> Unit)? = null
    /**
     * Slots 0 to 7 are per-item turn icons, 8 to 11 are item faces and icons, and 12 is the start
     * button image, so the loaded array needs at least 13 entries.
     */
    private val iconResIds = ArrayList<Int>()
    /**
     * Slot i holds which of the first eight icons item i shows; applyIcons rebuilds it, and the
     * lap animator reads it to match credit to a position.
     */
    private var shuffledIndices = shuffledIndices(8)

    /**
     * Resolved on first use, after init has inflated the layout; list order defines positions 0 to
     * 7 used by every animator.
     */
    private val itemViews: List<GameItemView> by lazy {
        listOf(
            findViewById<GameItemView>(R.id.item1),
            findViewById(R.id.item2),
            findViewById(R.id.item3),
            findViewById(R.id.item4),
            findViewById(R.id.item5),
            findViewById(R.id.item6),
            findViewById(R.id.item7),
            findViewById(R.id.item8)
        )
    }

    private var pulseAnimator: ValueAnimator? = null
    private var rampAnimator: ValueAnimator? = null
    private var rotateAnimator: ValueAnimator? = null
    /**
     * getRampAnimator reads this when it builds a ramp, so it must be set before each ramp is
     * created.
     */
    var isStartAnimator = true
    private var position = 0

    private var clickSoundPlayer: SoundPlayer? = null

    constructor(context: Context) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    init {
        // Inflating must come before any findViewById below.
        inflate(context, R.layout.game_panel_view, this)
        clickSoundPlayer = SoundPlayer(context, R.raw.click_sound)
        findViewById<ImageView>(R.id.startGameView).setOnClickListener {
            startClickListener?.invoke()
        }
        startPulseAnimation()
    }

    /**
     * Copies every resource id of the chosen set and recycles the typed array before repainting
     * the items.
     */
    fun loadIconSet(index: Int) {
        val array = context.getResources().obtainTypedArray(GameConfig.bgArrayIds[index])
        iconResIds.clear()
        for (i in 0 until array.length()) {
            iconResIds.add(array.getResourceId(i, 0))
        }
        array.recycle()
        applyIcons()
    }

    private fun applyIcons() {
        findViewById<ImageView>(R.id.startGameView).setImageResource(iconResIds[12])
        shuffledIndices = shuffledIndices(8)
        for (i in shuffledIndices.indices) {
            itemViews[i].setTurnIcon(iconResIds[shuffledIndices[i]])
            itemViews[i].setFrontIcon(iconResIds[11])
            itemViews[i].setFrontView(iconResIds[8])
            itemViews[i].setFrontSelectView(iconResIds[9])
            itemViews[i].setTurnView(iconResIds[10])
        }
    }

    private fun startPulseAnimation() {
        // Scales the start button through 0.9, 1, 0.8, 1 and 0.9 each second without end, so it
        // reaches full size twice per cycle.
        pulseAnimator = ValueAnimator.ofFloat(0.9f, 1f, 0.8f, 1f, 0.9f).apply {
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            duration = 1000
            addUpdateListener {
                findViewById<ImageView>(R.id.startGameView).apply {
                    scaleX = it.animatedValue as Float
                    scaleY = it.animatedValue as Float
                }
            }
            start()
        }
    }

    fun grayOutStartButton() {
        // Zero saturation turns the start button gray, and the pulse stays stopped until
        // stopSpinning or a reattach restarts it.
        val matrix = ColorMatrix().apply { setSaturation(0f) }
        val grayFilter = ColorMatrixColorFilter(matrix)
        findViewById<ImageView>(R.id.startGameView).colorFilter = grayFilter
        pulseAnimator?.cancel()
    }

    fun startAnimation() {
        // These reset the previous spin's outcome, so credit must be assigned after this call.
        // With isStartAnimator true, the ramp counts 0 to 32 in 1.5 s, which is four laps that
        // speed up.
        stopPos = -1
        credit = -1
        isStartAnimator = true
        rotateAnimator = getRotateAnimator()
        rampAnimator = getRampAnimator()
        rampAnimator?.start()
        grayOutStartButton()
    }

    fun stopSpinning(stopAnim: (() -> Unit)?) {
        pulseAnimator?.start()
        findViewById<ImageView>(R.id.startGameView).colorFilter = null
        resetItems(false, stopAnim)
    }

    private fun getRampAnimator(): ValueAnimator {
        // The closing ramp ends on 16 + stopPos, so its last value modulo 8 is stopPos. For
        // stopPos 5 it counts 0 to 21, two laps plus five steps, slowing onto item 5.
        return ValueAnimator.ofInt(0, if (isStartAnimator) 32 else 16 + stopPos).apply {
            duration = 1500
            interpolator = if (isStartAnimator) AccelerateInterpolator() else DecelerateInterpolator()
            addUpdateListener {
                position = (it.animatedValue as Int) % 8
                selectItem(position)
            }
            addListener(StopAnimatorListener(this, this@GameView))
        }
    }

    var animRepeatCount = 0
    private fun getRotateAnimator(): ValueAnimator {
        // Counts 0 to 8 every 500 ms without end; value 8 maps back to item 0. Each restart bumps
        // animRepeatCount, which is reset here for every spin.
        return ValueAnimator.ofInt(0, 8).apply {
            duration = 500
            animRepeatCount = 0
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener {
                position = (it.animatedValue as Int) % 8
                selectItem(position)
                // Once enough laps have run, stop on the item that matches the won credit
                if (credit != -1 && stopPos == -1 && animRepeatCount > animatorLimit-1) {
                    // From the third repeat on, while credit is set and no stop is chosen, each
                    // update compares the lit item's slot with the slot GameConfig.valueToIndex
                    // gives for credit; a null lookup never matches.
                    val shuffleIndex = shuffledIndices[position]
                    val creditIndex = GameConfig.valueToIndex[credit]
                    if (creditIndex != null && shuffleIndex == creditIndex) stopPos = position
                } else if (animRepeatCount > animatorLimit) {
                    if (stopPos == -1) {
                        stopPos = position
                    }
                    // Cancelling makes ValueAnimator call onAnimationEnd, which builds the closing
                    // ramp; isStartAnimator is already false by then.
                    this.cancel()
                }
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    rampAnimator = getRampAnimator()
                    rampAnimator?.start()
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationRepeat(animation: Animator?) {
                    animRepeatCount++
                }
            })
        }
    }

    var curPosition = 0

    /**
     * Animators fire many frames per integer value, so returning on an unchanged position keeps
     * the click to one per step.
     */
    private fun selectItem(position: Int) {
        if (curPosition == position) return
        itemViews.forEachIndexed { index, view -> view.setChecked(index == position) }
        curPosition = position
        if (CashApp.accessor.isSoundEnabled()) clickSoundPlayer?.play()
    }

    /**
     * With isInit, items return to the front face and the icons are reshuffled 300 ms later.
     * Otherwise every item except the one at stopPos flips to its turn face, or all of them do
     * when stopPos is -1.
     */
    fun resetItems(isInit: Boolean, stopAnim: (() -> Unit)? = null) {
        if (isInit) {
            itemViews.forEach {
                it.setFrontView(iconResIds[8])
                it.flipToFront()
            }
            postDelayed({ applyIcons() }, 300)
        } else {
            itemViews.forEach {
                if (stopPos == -1) {
                    it.flipToTurn(false)
                } else {
                    if (it != itemViews[stopPos]) {
                        it.flipToTurn(false)
                    }
                }
            }
            postDelayed({ stopAnim?.invoke() }, 2500)
        }
    }

    /**
     * Serves both ramps. After the opening ramp it switches to the closing phase and starts the
     * lap animator. After the closing ramp it flips the stopped item and notifies
     * stopAnimationListener, one second later when a stop was chosen.
     */
    private class StopAnimatorListener(private val animator: ValueAnimator, private val view: GameView) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator?) {}
        override fun onAnimationEnd(animation: Animator?) {
            if (view.isStartAnimator) {
                view.isStartAnimator = false
                view.rotateAnimator?.start()
            } else {
                if (view.stopPos != -1) {
                    animator.removeAllUpdateListeners()
                    view.itemViews[view.stopPos].flipToTurn(true)
                    view.postDelayed({ view.stopAnimationListener?.invoke() }, 1000)
                } else {
                    animator.removeAllUpdateListeners()
                    view.stopAnimationListener?.invoke()
                }
            }
        }
        override fun onAnimationCancel(animation: Animator?) {}
        override fun onAnimationRepeat(animation: Animator?) {}
    }

    /**
     * Index 0 to 7 of the item the spin ends on, or -1 before one is chosen.
     */
    var stopPos = -1
    /**
     * Value set by the caller during a spin; -1 means none, and the lap animator then stops
     * wherever it is.
     */
    var credit = -1
    /**
     * Matching starts after animatorLimit repeats, and the lap animator cancels after
     * animatorLimit + 1 repeats.
     */
    val animatorLimit = 3

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // When either side is AT_MOST, the view becomes a square of the smaller size: 600 by 800
        // gives 600 by 600. With neither side AT_MOST, the parent's measurement stands.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            val size = if (widthSize > heightSize) heightSize else widthSize
            setMeasuredDimension(size, size)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            val size = if (widthSize > heightSize) heightSize else widthSize
            setMeasuredDimension(size, size)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            val size = if (widthSize > heightSize) heightSize else widthSize
            setMeasuredDimension(size, size)
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Matches onDetachedFromWindow, which stops the sound and the pulse, so a returning view
        // gets both back.
        clickSoundPlayer?.resume()
        pulseAnimator?.start()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        clickSoundPlayer?.stop()
        pulseAnimator?.cancel()
    }
}
