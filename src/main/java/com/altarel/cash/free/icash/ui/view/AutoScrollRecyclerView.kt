/*
 * A vertical slot-machine reel: the adapter reports an endless item count and wraps positions with
 * modulo, so the four icons repeat forever. startAutoScroll runs a four-second ValueAnimator that
 * scrolls the list by the animated value on each frame. When that animator ends, the list aligns
 * to an item edge and then smooth-scrolls a further distance in 64dp steps, worked out from
 * stopPosition. setStopPosition therefore has to be called before the spin ends to affect where it
 * stops. The list consumes touches, so the user cannot drag it.
 */
package com.altarel.cash.free.icash.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import com.altarel.cash.free.icash.R
import app.audio.AnalyticsTracker
import util.Logger
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import strings.StringDecoder

class AutoScrollRecyclerView : RecyclerView {
    private var stopPosition = 0

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs) {
        init()
    }

    private val icons = listOf(R.drawable.slot_tree, R.drawable.rod, R.drawable.deer, R.drawable.socks)


    private fun init() {
        // The layout manager and adapter are set here, once, from every constructor.
        layoutManager = ScrollSpeedLinearLayoutManger(context)
        adapter = IconAdapter(context, icons)
    }

    /**
     * This override replaces the default scroll computation; each call only switches nested
     * scrolling off.
     */
    override fun computeScroll() {
        setNestedScrollingEnabled(false)
    }


    fun startAutoScroll(delay: Long = 0L) {
        // Each update scrolls by the current value in pixels, so the per-frame step rises from 0
        // to 80 and eases back to 40. The distance covered depends on how many frames run in the
        // 4000 ms.
        val animator = ValueAnimator.ofInt(0, 40, 80, 40, 40)
        animator.addUpdateListener { animation ->
            val p = animation.animatedValue as Int
            AnalyticsTracker.track(StringDecoder.decode(byteArrayOf(), ""), "$p")
            scrollBy(0, p)
        }
        animator.duration = 4000
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                try {
                    // The first visible adapter position, reduced modulo the icon count, is used
                    // here as a child index.
                    var scrollPos = getFirstPosition() % icons.size
                    AnalyticsTracker.track(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + scrollPos)
                    if (getChildAt(scrollPos) != null) {
                        // Align to the item edge, then spin on until the stop position comes up
                        scrollBy(0, getChildAt(scrollPos).top)
                        Logger.debug(StringDecoder.decode(byteArrayOf(), "") + getFirstPosition())
                        scrollPos = getFirstPosition() % icons.size + 1
                        // Worked example with four icons: stopPosition 1 and first position % 4 =
                        // 3 give scrollPos 4 and scrollData -3. The wrap branch then gives 1 + 4 -
                        // 4 = 1, and the scroll is (4 + 1) * 64dp = 320dp.
                        var scrollData = stopPosition - scrollPos
                        if (scrollData < 0) {
                            scrollData = stopPosition + icons.size - scrollPos
                        }
                        // One full extra cycle of icons is added, so the reel always makes at
                        // least one more turn before it settles.
                        smoothScrollBy(0, ((icons.size+scrollData)*context.dip(64)),DecelerateInterpolator())
                    }
                } catch (e: NullPointerException) {
                    // Only a NullPointerException is caught and logged; the reel then stays where
                    // the animator left it.
                    e.printStackTrace()
                }
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {

            }
        })
        animator.startDelay = delay
        animator.start()
    }

    fun setStopPosition(position: Int) {
        stopPosition = position
    }

    /**
     * This casts the layout manager to LinearLayoutManager.
     */
    fun getFirstPosition() = (layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

    class IconAdapter(private val context: Context, private val icons: List<Int>) : RecyclerView.Adapter<IconAdapter.IconViewHolder>() {
        override fun onBindViewHolder(holder: IconViewHolder, position: Int) {
            holder.icon.imageResource = icons[position % icons.size]
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.fruit_slot_item, parent, false)
            return IconViewHolder(view)
        }

        override fun getItemCount(): Int {
            // Int.MAX_VALUE makes the list effectively endless; onBindViewHolder wraps each
            // position back into the four icons.
            return Int.MAX_VALUE
        }

        inner class IconViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById<ImageView>(R.id.iv_icon)!!
        }

    }

    /**
     * This always returns true without calling super, so touches are swallowed and never start a
     * user scroll.
     */
    override fun onTouchEvent(e: MotionEvent?): Boolean {
        return true
    }
}
