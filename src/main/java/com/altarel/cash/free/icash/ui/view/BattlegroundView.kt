/*
 * A tap game on a square field of randomly placed scenery bitmaps, with one target sprite hidden
 * among them. spawnSprites builds a round from the measured size, and onDraw paints the sprites in
 * list order. A touch that lands inside the target's bounds locks input and bounces a crosshair
 * over it. When the bounce ends, the target takes the last bitmap, optional hit feedback plays,
 * the score rises by one, and a new round spawns 400 ms later. The order of bitmapResIds matters:
 * the last two entries are the target's hidden and hit images, and scenery uses only the rest.
 */
package com.altarel.cash.free.icash.ui.view

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import org.jetbrains.anko.dip
import java.util.Random

class BattlegroundView : FrameLayout {
    private var bitmaps: MutableList<Bitmap>? = null
    private var aimView: ImageView? = null
    private var touchX = 0f
    private var touchY = 0f
    /**
     * This is true from a hit until the next spawnSprites call, so a second tap cannot score the
     * same target twice.
     */
    private var inputLocked = false
    private var score = 0
    /**
     * Index 0 is always the target, because spawnSprites adds it first. onDraw paints in list
     * order, so the scenery is drawn over the target.
     */
    private var sprites: MutableList<Sprite> = ArrayList()

    private var bitmapResIds = listOf(
            R.drawable.tree_1,R.drawable.tree_3, R.drawable.tree_4,
            R.drawable.grass_1,R.drawable.grass_2, R.drawable.grass_3, R.drawable.grass_4,
            R.drawable.stone_1,R.drawable.stone_2,
            R.drawable.soldier_hide,R.drawable.soldier_die)
    private val random = Random()
    /**
     * gameScore gives outside code read-only access to the hit count.
     */
    val gameScore: Int
        get() = score

    constructor(context: Context) : super(context) {
        init()
    }


    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        init()
    }


    private val mPaint = Paint()

    private fun init() {
        mPaint.isAntiAlias = true
        bitmaps = ArrayList()
        for (id in bitmapResIds) {
            bitmaps?.let {
                val bitmap = BitmapFactory.decodeResource(resources, id)
                it.add(bitmap)
            }
        }
        aimView = ImageView(context)
        aimView?.setImageResource(R.drawable.aiming)
        // A scale of zero keeps the crosshair invisible until a hit animates it.
        aimView?.scaleX = 0f
        aimView?.scaleY = 0f
        aimView?.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(aimView)
        // ViewGroups skip onDraw by default; without this call, no sprites would be painted.
        setWillNotDraw(false)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        for (sprite in sprites) {
            sprite.icon?.let {
                canvas.drawBitmap(it, sprite.x, sprite.y, mPaint)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!inputLocked) {
            // Only ACTION_DOWN is examined, and only while a round is populated and unlocked.
            if (sprites.size > 0) {
                val action = event.action
                when (action) {
                    MotionEvent.ACTION_DOWN -> {
                        touchX = event.getX()
                        touchY = event.getY()
                        // Only the first sprite is the target that can be hit
                        var hit = touchX >= sprites[0].x && touchX <= sprites[0].x + (sprites[0].icon?.width
                                ?: 0) && touchY >= sprites[0].y && touchY <= sprites[0].y + (sprites[0].icon?.height
                                ?: 0)
                        if (hit) {
                            aimView?.let {
                                // The crosshair is centred horizontally over the target; before
                                // the crosshair is laid out, its width reads 0.
                                it.x = sprites[0].x + (sprites[0].icon?.width ?: 0) / 2 -
                                        (aimView?.width ?: 0) / 2
                            }
                            aimView?.y = sprites[0].y
                            inputLocked = true
                            startBounceAnimation()
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    fun startBounceAnimation() {
        // Over 500 ms the crosshair pops to full size, overshoots to 1.1, wobbles to 0.9, and
        // shrinks back to nothing.
        val animator = ValueAnimator.ofFloat(0f, 1f, 1.1f, 1f, 0.9f, 1f, 0f)
        animator.duration = 500
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Float
            aimView?.scaleX = value
            aimView?.scaleY = value
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {

            }

            override fun onAnimationEnd(animation: Animator?) {
                sprites[0].updateIcon(bitmaps?.get((bitmaps?.size ?: 2) - 1))
                if (CashApp.accessor.isHitFeedbackEnabled()){
                    CashApp.accessor.hitFeedback().play()
                }
                score++
                invalidate()
                // Input stays locked during the 400 ms pause, because only spawnSprites clears the
                // lock.
                postDelayed({ spawnSprites() }, 400)
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
        animator.start()
    }

    fun spawnSprites(resetScore: Boolean = false) {
        sprites.clear()
        inputLocked = false
        if (resetScore)
            score = 0
        var sprite = Sprite()
        // The bound keeps a 56dp square inside the view. Random.nextInt throws if the measured
        // width or height is 56dp or less, so this must run after a large enough layout.
        sprite.x = (random.nextInt(measuredWidth - context.dip(56))).toFloat()
        sprite.y = (random.nextInt(measuredHeight- context.dip(56))).toFloat()
        sprite.updateIcon(bitmaps?.get((bitmaps?.size ?: 2) - 2))
        sprites.add(sprite)

        // Fill a grid of scenery sprites around the target
        for (i in 0..measuredWidth/context.dip(56)){
            for (j in 0..measuredHeight/context.dip(56)){
                sprite = Sprite()
                sprite.x = (i* context.dip(56) +random.nextInt(20)).toFloat()
                sprite.y = (j * context.dip(56)+random.nextInt(20)).toFloat()
                // With 11 bitmaps, the index range is 0 to 8, so scenery never picks the two
                // soldier images.
                sprite.updateIcon(bitmaps?.get(random.nextInt((bitmaps?.size ?: 2) - 2)))
                sprites.add(sprite)
            }
        }

        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        var widthSize = MeasureSpec.getSize(widthMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Whenever either dimension is AT_MOST, the view becomes a square of the smaller size; for
        // example, AT_MOST 400x600 gives 400x400. With neither AT_MOST, the size from super is
        // kept.
        if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {
            widthSize = if (widthSize > heightSize) heightSize else widthSize
            setMeasuredDimension(widthSize, widthSize)
        } else if (widthMode == MeasureSpec.AT_MOST) {
            widthSize = if (widthSize > heightSize) heightSize else widthSize
            setMeasuredDimension(widthSize, widthSize)
        } else if (heightMode == MeasureSpec.AT_MOST) {
            widthSize = if (widthSize > heightSize) heightSize else widthSize
            setMeasuredDimension(widthSize, widthSize)
        }
    }
}
