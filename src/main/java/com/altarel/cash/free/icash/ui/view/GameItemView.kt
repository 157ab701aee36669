/*
 * Draws a two-sided card that shows either a front face or a turned face and flips between them
 * with paired animations. Setters load images into child views and remember some resource ids, so
 * setChecked can swap the front between its selected and unselected images and flipToTurn can
 * reuse the selected one. Child views are found through getViewById, which caches each lookup by
 * id.
 */
package com.altarel.cash.free.icash.ui.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.altarel.cash.free.icash.R
import strings.StringDecoder

class GameItemView : FrameLayout {
    /**
     * Created on first use by getViewById and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    private var turnIconRes = 0
    /**
     * Set only through setFrontSelectView and stays 0 until then; it is shown by setChecked(true)
     * and flipToTurn(true).
     */
    private var selectedFrontRes = 0
    /**
     * Recorded by setFrontView so that setChecked(false) can restore it.
     */
    private var unselectedFrontRes = 0
    private val mPaint = Paint()


    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs
    ) {
        init()
    }

    private fun init() {
        mPaint.isAntiAlias = true

        // The layout is inflated into this frame during construction, so getViewById can find its
        // children right away.
        inflate(context, R.layout.game_panel_item, this)
    }

    fun setTurnIcon(res: Int) {
        turnIconRes = res
        (getViewById(R.id.turnIconIv) as ImageView).setImageResource(res)
    }

    fun getTurnIconRes(): Int {
        return turnIconRes
    }

    fun setTurnView(res: Int) {
        (getViewById(R.id.turnView) as ImageView).setImageResource(res)
    }

    fun setFrontIcon(res: Int) {
        (getViewById(R.id.fontIconIv) as ImageView).setImageResource(res)
    }

    fun setFrontView(res: Int) {
        unselectedFrontRes = res
        (getViewById(R.id.fontView) as ImageView).setImageResource(res)
    }

    /**
     * Only records the id; nothing changes on screen until setChecked or flipToTurn uses it.
     */
    fun setFrontSelectView(res: Int) {
        selectedFrontRes = res
    }

    fun setChecked(checked: Boolean) {
        (getViewById(R.id.fontView) as ImageView).setImageResource(if (checked) selectedFrontRes else unselectedFrontRes)
    }

    /**
     * Animates the front layout over 500 ms, then after a 500 ms delay animates the turn layout
     * over another 500 ms, so the whole flip takes 1000 ms; with checkFlip set, the turn side
     * first takes the selected front image.
     */
    fun flipToTurn(checkFlip: Boolean) {
        if (checkFlip) {
            (getViewById(R.id.turnView) as ImageView).setImageResource(selectedFrontRes)
        }
        val animatorTurnHide =
            ObjectAnimator.ofFloat(getViewById(R.id.fontLayoutView) as FrameLayout, StringDecoder.decode(byteArrayOf(), ""), 0f, 90f)
        animatorTurnHide.duration = 500
        animatorTurnHide.start()
        val animatorFrontShow = ObjectAnimator.ofFloat(
            getViewById(R.id.turnLayoutView) as FrameLayout,
            StringDecoder.decode(byteArrayOf(), ""),
            (-90f),
            0f
        )
        animatorFrontShow.startDelay = 500
        animatorFrontShow.duration = 500
        animatorFrontShow.addListener(object : Animator.AnimatorListener {
            // Both layouts become visible when the second half starts, and no listener here hides
            // either of them afterwards.
            override fun onAnimationStart(animation: Animator?) {
                (getViewById(R.id.fontLayoutView) as FrameLayout).visibility = View.VISIBLE
                (getViewById(R.id.turnLayoutView) as FrameLayout).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        animatorFrontShow.start()
    }

    /**
     * Mirrors flipToTurn: the turn layout animates first and the front layout follows after the
     * 500 ms delay, without changing any image.
     */
    fun flipToFront() {
        val animatorTurnHide = ObjectAnimator.ofFloat(getViewById(R.id.turnLayoutView) as FrameLayout, StringDecoder.decode(byteArrayOf(), ""), 0f, 90f)
        animatorTurnHide.duration = 500
        animatorTurnHide.start()
        val animatorFrontShow =
            ObjectAnimator.ofFloat(getViewById(R.id.fontLayoutView) as FrameLayout, StringDecoder.decode(byteArrayOf(), ""), -90f, 0f)
        animatorFrontShow.startDelay = 500
        animatorFrontShow.duration = 500
        animatorFrontShow.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator?) {
                (getViewById(R.id.fontLayoutView) as FrameLayout).visibility = View.VISIBLE
                (getViewById(R.id.turnLayoutView) as FrameLayout).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator?) {
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationRepeat(animation: Animator?) {
            }

        })
        animatorFrontShow.start()
    }

    // Looks the view up once and caches it by id
    fun getViewById(res: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![res]
        // A null result is stored but still counts as a miss, so an id that is not found is looked
        // up again on every call.
        if (view == null) {
            view = findViewById(res)
            viewCache!![res] = view
        }
        return view
    }
}
