/*
 * Draws a filled circle with centred text, surrounded by rings that grow outward and fade, in a
 * view that sizes itself to a square. Each ring is kept as a pair of entries at the same position
 * in circleOffsets and circleAlphas. Every onDraw paints the rings, grows each one by a pixel and
 * fades it, starts a new ring at a set distance, and drops the oldest once ten exist. While
 * autoRedraw is true, onDraw invalidates itself, so the animation runs without stopping. onMeasure
 * sets the centre that onDraw relies on.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.altarel.cash.free.icash.R
import java.util.ArrayList

class CheckInView : View {
    private var circleRadius: Float = 0.0f
    private var centerX: Float = 0.0f
    private var centerY: Float = 0.0f
    private var text: String? = null
    private val mPaint: Paint = Paint()
    private val textPaint: Paint = Paint()
    private val mCirclePaint: Paint = Paint()
    private var textColor: Int = Color.YELLOW
    private var textSize: Float = 0.0f
    /**
     * The Background circle color.
     */
    private var backgroundCircleColor: Int = Color.WHITE
    private var textBounds: Rect = Rect()
    private var autoRedraw = true
    /**
     * Pixel distance each ring extends beyond circleRadius; index i matches circleAlphas[i].
     */
    private val circleOffsets: MutableList<Int> = ArrayList()
    private val circleAlphas: MutableList<Int> = ArrayList()

    constructor(context: Context) : super(context) {
        readAttributes(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        // Attributes are read by styleable index; missing ones fall back to blue text, a 56dp
        // radius and 24sp text.
        context.obtainStyledAttributes(attrs, R.styleable.CheckInView, 0, 0).apply {
            textColor = getColor(4, Color.BLUE)
            text = getString(3)
            circleRadius =
                getDimension(1, context.resources.getDimension(R.dimen.dp_56))
            textSize =
                getDimension(5, context.resources.getDimension(R.dimen.sp_24))
            recycle()
        }

        mPaint.isAntiAlias = true
        mPaint.color = backgroundCircleColor
        // Seeds one ring, so the last-element lookup in onDraw always finds an entry.
        circleOffsets.add(0)
        circleAlphas.add(200)
        mCirclePaint.apply {
            isAntiAlias = true
            color = backgroundCircleColor
            style = Paint.Style.FILL
        }

        textPaint.apply {
            isAntiAlias = true
            color = textColor
            isFakeBoldText = true
            textSize = this@CheckInView.textSize
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // Setting the colour also resets alpha, so the fade set on mCirclePaint below is not
        // carried into the solid centre circle drawn with mPaint.
        mCirclePaint.color = backgroundCircleColor
        mPaint.color = backgroundCircleColor
        for (i in 0 until circleOffsets.size) {
            mCirclePaint.alpha = circleAlphas[i]
            canvas?.drawCircle(centerX, centerY, circleRadius + circleOffsets[i], mCirclePaint)
            // Rings grow only while inside the gap between circle and view edge. With centerX 150
            // and radius 100 the gap is 50: alpha drops by 4 per pixel, so offset 25 gives alpha
            // 100.
            if (circleOffsets[i].toFloat() < centerX - circleRadius) {
                circleAlphas[i] = (200 - (200.0F / (centerX - circleRadius)) * circleOffsets[i].toFloat()).toInt()
                circleOffsets[i] = circleOffsets[i] + 1
            }
        }
        // A new ring starts when the newest reaches half the gap, which is offset 25 in the
        // example above.
        if (circleOffsets[circleOffsets.size - 1] == (centerX - circleRadius).toInt() / 2) {
            circleOffsets.add(0)
            circleAlphas.add(200)
        }

        // Removes the oldest pair as soon as ten exist, so at most nine rings are drawn per frame.
        if (circleOffsets.size >= 10) {
            circleOffsets.removeAt(0)
            circleAlphas.removeAt(0)
        }

        canvas?.drawCircle(centerX, centerY, circleRadius, mPaint)
        text?.let {
            textPaint.getTextBounds(it, 0, it.length, textBounds)
            canvas?.drawText(
                it,
                centerX - (textBounds.width() / 2),
                centerY + (textBounds.height() / 2),
                textPaint
            )
        }

        if (autoRedraw) {
            invalidate()
        }
    }

    fun addCircle() {
        circleOffsets.add(0)
        // Begins at alpha 255, brighter than the 200 of rings added in onDraw, but only for its
        // first frame; after that the fade formula takes over.
        circleAlphas.add(255)
        invalidate()
    }

    fun setBackgroundCircleColor(color: Int) {
        backgroundCircleColor = color
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        // Uses the smaller of the two spec sizes, so the view is always square and the circle fits
        // both dimensions.
        val diameter = if (height > width) width else height
        setMeasuredDimension(diameter, diameter)
        centerX = (diameter / 2).toFloat()
        centerY = centerX
    }


}
