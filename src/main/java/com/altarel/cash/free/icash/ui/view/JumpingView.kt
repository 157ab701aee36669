/*
 * Runs a tap game in which the player sends a target left or right to match the row that is
 * currently active in a column of generated items. Once the container has been laid out and
 * measured, `initItems` builds the column. Each correct tap calls `advance`, which animates the
 * target to the active item's column and slides every row up. The listener in `fadeOutAndRemove`
 * then either chains automatic moves through `stage` or starts a 3-second fade on `items[3]` as a
 * timer. A wrong tap or an expired timer calls `completeRound`, which reports `successCount` and
 * rebuilds the column.
 */
package com.altarel.cash.free.icash.ui.view

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.support.constraint.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import strings.StringDecoder
import java.util.Random
import org.jetbrains.anko.dip
import app.audio.AppHelper
import app.audio.checkNotNullValue
import app.audio.AnalyticsTracker

class JumpingView : FrameLayout {

    /**
     * Receives the number of moves made in the round when the round ends, just before the count is
     * reset.
     */
    var successListener: ((Int) -> Unit)? = null
    private var successCount = 0

    /**
     * Stays true from the start of a move until the remover's animation ends, and while it is set,
     * taps and stale timers are ignored.
     */
    var isMoving = false

    private var mWidth = 0
    private var mHeight = 0
    /**
     * Counts the items generated since the last rebuild; it chooses each item's column from
     * `positions` and marks every sixteenth item (counts 0, 16, 32 and so on).
     */
    var createdCount = 0

    constructor(context: Context) : super(context) {
        init()
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }


    /**
     * Called from every constructor body, which runs after all property initializers; the first
     * lazy view lookup here inflates the layout.
     */
    private fun init() {
        rightView?.setOnClickListener {
            if (isMoving) return@setOnClickListener
            // `items[4]` is the row the player answers for: flag 1 means right is correct, flag 0
            // means left, and any other tap ends the round at once.
            if (items[4].getFlag() == 1) {
                advance(1, 200L)
            } else completeRound()
        }
        leftView?.setOnClickListener {
            if (isMoving) return@setOnClickListener
            if (items[4].getFlag() == 0) {
                advance(0, 200L)
            } else completeRound()
        }

        // The container size is only known after layout
        containerView?.post({
            mWidth = containerView?.width ?: 0
            mHeight = containerView?.height ?: 0

            initItems()
        })
    }

    private fun initItems() {
        // Starts the target at the horizontal centre less 50dp; for example, a width of 1080 at
        // density 1 gives 490.
        targetIv?.translationX =
            (mWidth / 2).toFloat() - context.dip(50)
        createdCount = 0
        for (i in 0 until initialCount) {
            val child =
                createItemView()
            // `nextInt(200) % 2` yields a flag of 0 or 1.
            child.setFlag(random.nextInt(200) % 2, createdCount %16==0)
            child.setPosition(positions[createdCount % positions.size])
            // The top three rows begin hidden, so the first visible row is index 3.
            if (i < 3) {
                child.alpha = 0f
            }
            // Integer division comes first; a width of 1000 gives a step of 333, so columns 0, 1,
            // 2, 1 map to x = 0, 333, 666, 333.
            child.translationX =
                ((mWidth / 3) * positions[createdCount % positions.size]).toFloat()
            // Rows are stacked 50dp apart, which places `items[4]` at 200dp.
            child.translationY = (context.dip(50) * i).toFloat()

            containerView?.addView(child)
            items.add(child)
            createdCount++
        }
        updateHints()

    }


    private fun createItemView():
            JumpingItemView =
        JumpingItemView(context).apply { this.layoutParams = itemLayoutParams }

    /**
     * Kept in top-to-bottom order, with index 0 the highest row; the code reads indices 3 and 4,
     * so at least five items must exist.
     */
    private var items = mutableListOf<JumpingItemView>()

    private var initialCount = 30


    /**
     * Holds 1 during normal play; reaching an item with `hasJumping` sets it to 4, and each
     * `advance(2)` lowers it, producing three automatic moves before the timer runs again.
     */
    private var stage = 1

    // Types 0 and 1 shift every item up one row; any other type replays a move of type 1
    private fun advance(type: Int, duration: Long) {
        AnalyticsTracker.track(
            StringDecoder.decode(byteArrayOf(), ""),
            type.toString() + StringDecoder.decode(byteArrayOf(), "") + isMoving
        )

        // This check also blocks re-entry, which is why the `else` branch clears the flag before
        // it recurses.
        if (isMoving) return
        isMoving = true

        // Append one more item below the last one while it is still near the top
        if (items[items.size - 1].translationY < 4000) {
            val child =
                createItemView()
            child.setFlag(random.nextInt(200) % 2, createdCount %16==0)
            child.setPosition(positions[createdCount % positions.size])
            child.translationX =
                ((mWidth / 3) * positions[createdCount % positions.size]).toFloat()
            // Places the new item 50dp below the current last row; the 4000 limit above is in raw
            // pixels.
            child.translationY = (items[items.size - 1].translationY + context.dip(50))
            containerView?.addView(child)
            items.add(child)
            createdCount++
        }


        for (i in items) {
            checkNotNullValue(i.translationX)
        }


        when (type) {
            0, 1 -> {
                // The check uses the item at index 4 before the shift, meaning the one just
                // answered.
                if (items[4].hasJumping)
                    stage = 4
                animateTarget(targetIv!!, items[4].getPosition(), duration)

                // Only this item's animation has a listener, so its end callback drives the next
                // step, and the other rows rely on sharing the same duration.
                fadeOutAndRemove(items[0], 0, duration)
                for (i in 1 until items.size) {


                    // Indices 1 and 2 become the two top rows after the shift, so they fade out to
                    // keep those rows hidden.
                    if (i < 3) {
                        items[i].animate().alpha(0f)
                            .translationYBy((-context.dip(50)).toFloat())
                            .setDuration(duration).start()

                    } else {
                        items[i].animate()
                            .translationYBy((-context.dip(50)).toFloat())
                            .setDuration(duration).start()
                    }

                }
            }
            else -> {
                // `advance(2)` set `isMoving` to true a few lines above, and clearing it lets the
                // nested call pass the guard.
                isMoving = false
                advance(1, 200L)
                // The decrement runs after the nested call, so if that call sets `stage` to 4, it
                // ends up as 3.
                stage--

            }
        }

    }

    private fun animateTarget(view: View, position: Int, duration: Long) {
        // Position 1 leaves the current image in place.
        if (position == 0) {
            targetIv?.setImageResource(R.drawable.bear_2)
        } else if (position == 2) {
            targetIv?.setImageResource(R.drawable.bear_1)
        }
        if (CashApp.accessor.isReady()){
            CashApp.accessor.bridge().refresh()
        }


        // Centres the target on the item's column, less the same 50dp as in `initItems`; for
        // example, a width of 900 at density 1 and column 2 give 300*2 + 150 - 50 = 700.
        val x =
            (mWidth / 3 * (positions[position]) + (mWidth / 3).toFloat() / 2) - context.dip(50)
        val animator = ObjectAnimator.ofFloat(
            view,
            StringDecoder.decode(byteArrayOf(), ""),
            view.translationX,
            x
        )
        // The start and end values are equal, so this animator leaves Y unchanged.
        val animator2 = ObjectAnimator.ofFloat(
            view,
            StringDecoder.decode(byteArrayOf(), ""),
            view.translationY,
            view.translationY
        )
        // This animator and the next pulse their properties from 1.0 to 1.2 and back within the
        // move's duration.
        val animator3 =
            ObjectAnimator.ofFloat(
                view,
                StringDecoder.decode(byteArrayOf(), ""),
                1.0f,
                1.2f,
                1.0f
            )
        val animator4 =
            ObjectAnimator.ofFloat(
                view,
                StringDecoder.decode(byteArrayOf(), ""),
                1.0f,
                1.2f,
                1.0f
            )
        AnimatorSet().apply {
            playTogether(animator, animator2, animator3, animator4)
            this.duration = duration
        }.start()
    }

    /**
     * The only caller passes a `finalPos` of 0.
     */
    private fun fadeOutAndRemove(view: View, finalPos: Int, duration: Long) {
        view.animate().alpha(0f).translationYBy((-context.dip(50)).toFloat())
            .setDuration(duration).setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Reads `items[finalPos]` when the animation ends rather than using `view`,
                    // and removes it only once it sits above the top edge.
                    if (items[finalPos].translationY < 0) {
                        containerView?.removeView(
                            items[finalPos]
                        )
                        items.remove(items[finalPos])
                    }
                    // Automatic moves from the stage chain are counted as well.
                    successCount++
                    isMoving = false
                    updateHints()
                    // If `stage` is still above 1, the next automatic move starts immediately;
                    // otherwise, at 1, the player has 3000 ms before the row at index 3 fades out.
                    if (stage > 1) {
                        advance(2, 200L)
                    } else if (stage == 1) {
                        fadeOutItem(items[3], 3000)
                    }

                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            }).start()
    }

    // Ends the round if the item is still current and fully faded once the animation finishes
    private fun fadeOutItem(view: View, duration: Long) {
        view.animate().alpha(0f).setDuration(duration)
            .setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // Ignores ends that arrive during a move, after a reset has zeroed the count,
                    // or after the view has left the list or moved away from index 3.
                    if (isMoving || successCount == 0 || !items.contains(view) || items[3] != view) return
                    // Alpha is exactly 0 only when the fade has run all the way to its end.
                    if (view.alpha == 0f) {
                        completeRound()
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationStart(animation: Animator?) {
                }

            }).start()
    }

    /**
     * Hides both hints once the stored flag is true; otherwise it shows only the hint on the side
     * that is correct for `items[4]`.
     */
    fun updateHints() {
        val jumpHelperOpened =
            AppHelper.getBoolean(CashApp.accessor.appContext, StringDecoder.decode(byteArrayOf(), ""), false)
        if (jumpHelperOpened) {
            rightHintView?.visibility = View.GONE
            leftHintView?.visibility = View.GONE
            return
        }
        if (items[4].getFlag() == 1) {
            rightHintView?.visibility = View.VISIBLE
            leftHintView?.visibility = View.GONE
        } else {
            rightHintView?.visibility = View.GONE
            leftHintView?.visibility = View.VISIBLE

        }
    }

    fun completeRound() {
        // The listener is called first, because `clearAll` zeroes `successCount`.
        successListener?.invoke(successCount)
        clearAll()

        // `clearAll` has already called `updateHints`, so that call read the flag before this
        // write.
        AppHelper.setBoolean(CashApp.accessor.appContext, StringDecoder.decode(byteArrayOf(), ""), true)
    }

    private val random = Random()

    // Column (multiple of a third of the width) of each generated item, cycled by createdCount
    private val positions = arrayListOf(0, 1, 2, 1)

    /**
     * Returns the same list object that the item layout uses.
     */
    fun getData(): List<Int> =
        positions

    /**
     * A single instance is assigned to every item view.
     */
    private val itemLayoutParams =
        ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.WRAP_CONTENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

    /**
     * Rebuilds the column straight away using the `mWidth` measured earlier, and does not wait for
     * another layout pass.
     */
    private fun clearAll() {
        successCount = 0
        isMoving = false
        containerView?.clearAnimation()
        containerView?.removeAllViews()
        items.clear()
        initItems()
    }

    /**
     * Inflates the layout into this view the first time it is accessed, and the view lookups below
     * go through it.
     */
    private val mRootView by lazy { inflate(context, R.layout.jumping_view, this) }
    private val containerView: FrameLayout? by lazy {
        mRootView?.findViewById<FrameLayout>(
            R.id.containerView
        )
    }
    private val leftView by lazy { mRootView?.findViewById<ImageView>(R.id.leftView) }
    private val rightView by lazy { mRootView?.findViewById<ImageView>(R.id.rightView) }
    private val targetIv by lazy { mRootView?.findViewById<ImageView>(R.id.targetIv) }
    private val rightHintView by lazy { mRootView?.findViewById<View>(R.id.rightHintView) }
    private val leftHintView by lazy { mRootView?.findViewById<View>(R.id.leftHintView) }

}
