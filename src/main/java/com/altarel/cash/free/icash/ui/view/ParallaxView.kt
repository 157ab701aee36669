/*
 * Scrolls one bitmap, stretched to the screen width, as an endlessly repeating vertical strip. The
 * constructor loads it from the view's attributes and may start scrolling. Each onDraw wraps the
 * shared offset, tiles copies down the clip height, then moves the offset by the speed and
 * requests another frame while running. start, stop and setSpeed only change state and request a
 * redraw, so all motion happens in onDraw.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.altarel.cash.free.icash.R

class ParallaxView(context: Context, attrs: AttributeSet) : View(context, attrs) {
    private var bitmaps: List<Bitmap>? = null
    private var running: Boolean = false
    private var speed: Float = 0f
    private var currentIndex: Int = 0
    private var bitmapHeight: Int = 0
    private var offset: Float = 0f
    private var frameOrder = intArrayOf(0, 0)
    private val clipRect = Rect()

    init {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.ParallaxView, 0, 0)
        val mode: Int
        try {
            mode = typedArray.getInt(0, 0)
            speed = typedArray.getDimension(3, 10.0f)
            val bitmap = BitmapFactory.decodeResource(context.resources, typedArray.getResourceId(4, 0))
            // Only the width is stretched to the display; the bitmap keeps its height, which later
            // becomes the measured height.
            val scaledBitmap: Bitmap? = Bitmap.createScaledBitmap(bitmap, context.resources.displayMetrics.widthPixels, bitmap.height, true)
            if (scaledBitmap != null) {
                bitmaps = listOf(scaledBitmap)
                frameOrder = intArrayOf(0)
                bitmapHeight = bitmaps?.get(0)?.height ?: 0
            } else {
                bitmaps = emptyList()
            }
        } finally {
            typedArray.recycle()
        }
        // mode 0 starts scrolling right away
        if (mode == 0) {
            start()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The height ignores the spec and is the bitmap height, which stays 0 when no scaled
        // bitmap was kept.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), bitmapHeight)
    }

    override fun onDraw(canvas: Canvas?) {
        if (isInEditMode) return
        super.onDraw(canvas)

        if (canvas == null || bitmaps!!.isEmpty()) return

        canvas.getClipBounds(clipRect)

        // Wraps the offset into (-height, 0] and moves to the next frame at each step: with height
        // 100, an offset of -230 becomes -30 after two steps.
        while (offset <= -getBitmap(currentIndex).height) {
            offset += getBitmap(currentIndex).height.toFloat()
            currentIndex = (currentIndex + 1) % frameOrder.size
        }

        var offsetTo = offset
        var i = 0
        // Tiles downward until the clip is covered: starting from -30 with a 250 px clip, copies
        // land at -30, 70 and 170.
        while (offsetTo < clipRect.height()) {
            val bitmap = getBitmap((currentIndex + i) % frameOrder.size)
            canvas.drawBitmap(bitmap, 0f, computeY(bitmap.height.toFloat(), offsetTo), null)
            offsetTo += bitmap.height
            i++
        }

        if (running && speed != 0f) {
            // The sign of speed only picks the drawing direction in computeY; the offset always
            // decreases.
            offset -= Math.abs(speed)
            postInvalidateOnAnimation()
        }
    }

    private fun getBitmap(i: Int) = bitmaps!![frameOrder[i]]

    // A negative speed draws from the bottom edge upwards
    private fun computeY(height: Float, y: Float) =
            if (speed < 0) clipRect.height() - height - y
            else y

    fun start() {
        if (!running) {
            running = true
            postInvalidateOnAnimation()
        }
    }

    fun stop() {
        if (running) {
            running = false
            invalidate()
        }
    }

    fun setSpeed(speed: Float) {
        this.speed = speed
        if (running) {
            postInvalidateOnAnimation()
        }
    }
}
