/*
 * A floating, draggable shortcut to the offer task screen that inserts itself into its Activity's
 * content layout. Construction inflates the layout, docks the view on the end side at 64% of
 * screen height and installs a click listener that opens FyberTaskActivity. Dragging and edge
 * snapping work through translation, with the animating flag blocking touches during the slide. On
 * attach, refreshVisibility compares the item count with the level count to decide whether the
 * popup image shows and its frame animation runs.
 */
package com.altarel.cash.free.icash.ui.view

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import kotlin.math.abs
import kotlinx.android.synthetic.main.fyber_float_view.view.fyberPopupIv
import org.jetbrains.anko.dip
import app.catalog.AppState

class FyberFloatView : FrameLayout {
    constructor(context: Context?):super(context){
        setupView(context)
    }

    private fun setupView(context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.fyber_float_view, this, true)
        // Only an Activity context gets the view added to the screen; any other context leaves it
        // unattached.
        if (context is Activity) {
            val contentView = context.findViewById<FrameLayout>(android.R.id.content)
            val layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            layoutParams.gravity = Gravity.END
            // For example, a 2000 px tall screen gives a top margin of 1280 px.
            layoutParams.topMargin = (CashApp.accessor.screenSize().y * 0.64).toInt()
            contentView.addView(this, layoutParams)
        }
        setOnClickListener(FyberFloatViewClickListener(context))
    }

    private val slop by lazy {
        ViewConfiguration.get(context).scaledTouchSlop
    }
    private var popupAnimator: ValueAnimator? = null


    private var lastRawX = 0
    private var lastRawY = 0
    private var dragged = true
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
                    // After the slop is first passed, dragged keeps every further move tracking
                    // the finger until the next ACTION_DOWN.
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
                        // Returning true skips the default handling, so a drag does not reach the
                        // click listener that opens the task screen.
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
        // The view is docked at the end, so a translationX of 0 is the right side and negative
        // values move it left. With a 1080 px screen, 120 px width and dip(8) = 24, a translationX
        // of -600 passes the 420 threshold and snaps to -936, the left side. A translationX of
        // -200 returns to -24.
        val validTransX = if (abs(translationX) > (CashApp.accessor.screenSize().x / 2 - width)) {
            width - CashApp.accessor.screenSize().x + context.dip(8)
        } else -context.dip(8)

        // When no slide is needed, the flag must be cleared here, since withEndAction never runs.
        if (translationX.toInt() == validTransX) {
            animating = false
            return
        }
        animate().translationX(validTransX.toFloat())
            .setDuration(400)
            .withEndAction { animating = false }
            .start()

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
        refreshVisibility()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        popupAnimator?.cancel()
    }

    fun refreshVisibility() {
        val totalTaskCount = AppState.items.size
        val finishedTaskCount = AppState.wallet.levels?.size ?: 0
        // For example, 5 items with 3 levels shows the popup, and a null level list counts as 0.
        if (totalTaskCount > finishedTaskCount) {
            fyberPopupIv.visibility = View.VISIBLE
            startPopupAnimation()
        } else {
            fyberPopupIv.visibility = View.GONE
            popupAnimator?.cancel()
        }
    }

    private fun startPopupAnimation() {
        // The cast requires the popup image's background to be an AnimationDrawable; any other
        // background throws ClassCastException.
        val drawable: AnimationDrawable = fyberPopupIv.background as AnimationDrawable
        drawable.start()
    }
}
