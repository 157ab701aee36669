/*
 * Draws a horizontal coin progress bar, with a value caption on top, a rounded track with a fill
 * and a coin icon below, and a unit label at the right end. setProgress picks the tier maximum and
 * label for a value, formats the caption, remeasures it and invalidates. onDraw then reads those
 * fields and recomputes all geometry from the current width. updateTextMetrics keeps text size,
 * font metrics and caption bounds in step, and both paths call it. The one shared paint is
 * recoloured between the track, fill and bitmap draws, so the order of those steps matters.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.sp
import util.formatNumber

class CoinProgressBar : View {

    companion object {
        /**
         * Gap in dp above the bar's text row and between the track end and the unit label.
         */
        private const val defaultPadding = 6
    }

    /**
     * Range that progress maps onto; setProgress always resets minValue to 0 and takes maxValue
     * from the tier table.
     */
    private var maxValue = 0f
    private var minValue = 0f
    /**
     * Bar height in pixels (18dp); the coin's top edge is placed from it and the corner radius
     * uses the same 18dp.
     */
    private var iconSize: Int = 0
    private var textMargin: Int = 0
    /**
     * Pixel bounds of valueText, refreshed by updateTextMetrics; its width centres the caption
     * over the fill end.
     */
    private var textBounds: Rect? = null
    /**
     * Reused for both the track and the fill rectangle on every frame, so onDraw allocates no
     * rectangle.
     */
    private var progressRect: RectF? = null
    private var coinBitmap: Bitmap? = null
    private var paint: Paint? = null
    private var mTextPaint: TextPaint? = null
    private var progress: Float = 0f
    private var trackColor: Int = resources.getColor(R.color.progress_track)
    private var fillColor: Int = resources.getColor(R.color.progress_fill)
    private var valueText: String = f.a_2.c(byteArrayOf(), "")
    private var unitText: String = f.a_2.c(byteArrayOf(), "")
    private var mTextColor: Int = resources.getColor(R.color.progress_text)
    /**
     * Size in pixels that updateTextMetrics copies onto mTextPaint each time, so it overrides the
     * size set in init.
     */
    private var textSize: Int = context.sp(14)
    private var fontMetrics: Paint.FontMetricsInt? = null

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
     * Takes the size from each spec whatever its mode, so wrap_content fills the space the parent
     * offers instead of shrinking to content.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec))
    }

    /**
     * Shared by all constructors: sets sizes, creates the reusable paints and rectangles, measures
     * the initial caption and decodes the coin bitmap once; onDraw requires that bitmap to be
     * present.
     */
    private fun init() {
        iconSize = context.dip(18)
        textMargin = context.dip(defaultPadding)

        textBounds = Rect()
        progressRect = RectF()
        paint = Paint()
        paint?.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = iconSize.toFloat() / 2
        }
        mTextPaint = TextPaint()
        mTextPaint?.apply {
            isAntiAlias = true
            color = mTextColor
            isFakeBoldText = true
            textSize = context.sp(14).toFloat()
        }
        updateTextMetrics()
        coinBitmap = BitmapFactory.decodeResource(context.resources, R.drawable.progress_bar_coin)
    }

    /**
     * onDraw and setProgress both call this so that fontMetrics and textBounds always describe the
     * current size and caption.
     */
    private fun updateTextMetrics() {
        mTextPaint?.textSize = textSize.toFloat()
        fontMetrics = mTextPaint?.fontMetricsInt
        mTextPaint?.getTextBounds(valueText, 0, valueText.length, textBounds)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        paint?.color = trackColor
        updateTextMetrics()
        val textWidth = textBounds!!.right - textBounds!!.left
        // Full line height from font top to bottom rather than the caption's ink height, so the
        // row does not change height with the digits shown.
        val textHeight = fontMetrics!!.let { it.bottom - it.top }
        // Vertical centre of the bar, below the margin and one text line; e.g. a 6px margin, 20px
        // line and 18px icon give y = 6 + 20 + 9 = 35, so the bar spans 26..44.
        val y = textMargin + textHeight + iconSize / 2
        // draw unitText
        mTextPaint?.color = resources.getColor(R.color.progress_unit_text)
        // Right-aligned to the view edge, with its baseline a quarter line above the bar's bottom
        // edge.
        canvas.drawText(unitText, width.toFloat() - (mTextPaint?.measureText(unitText) ?: 0f)
                , y.toFloat() + iconSize / 2 - textHeight / 4, mTextPaint)
        // draw the outline progress
        val maxW = width.toFloat() - (mTextPaint?.measureText(unitText) ?: 0f) - textMargin
        // The track runs from the left edge to maxW, which leaves room for the unit label plus
        // textMargin.
        progressRect?.left = 0f
        progressRect?.right = maxW
        progressRect?.top = y.toFloat() - iconSize / 2
        progressRect?.bottom = y.toFloat() + iconSize / 2
        // The radius is at least half the bar height, so the ends render as full half circles.
        canvas.drawRoundRect(progressRect,
                context.dip(18).toFloat(),
                context.dip(18).toFloat(), paint)
        // draw the progress content progress
        paint?.color = fillColor
        // Progress at or past the tier maximum fills the bar; otherwise it is the linear fraction,
        // e.g. value 27000 outside cash mode has max 36000, so rate = 0.75 and a 300px track gives
        // curW = 225.
        val rate = if (maxValue <= progress) {
            1.0
        } else {
            ((progress - minValue) / (maxValue - minValue)).toDouble()
        }
        val curW = (maxW * rate).toInt()
        mTextPaint?.color = mTextColor
        // Fill narrower than the coin: no fill is drawn, and the coin and caption sit at the left
        // edge so the icon never starts before the track.
        if (curW < coinBitmap!!.width) {
            // draw value text
            canvas.drawText(valueText,
                    0f,
                    (textHeight + paddingTop).toFloat(), mTextPaint)
            // draw coinBitmap
            canvas.drawBitmap(coinBitmap, 0f, y.toFloat() - iconSize / 2, paint)
        } else {
            // Fill ends within one coin width of the track end: the coin's right edge is pinned to
            // maxW, keeping it off the unit label, and the caption is centred on maxW.
            if (maxW - curW < coinBitmap!!.width) {
                // draw the progress content progress
                progressRect?.left = 0f
                progressRect?.right = curW.toFloat()
                progressRect?.top = y.toFloat() - iconSize / 2
                progressRect?.bottom = y.toFloat() + iconSize / 2
                canvas.drawRoundRect(progressRect,
                        context.dip(18).toFloat(),
                        context.dip(18).toFloat(), paint)
                // draw value text
                canvas.drawText(valueText,
                        maxW - textWidth / 2,
                        (textHeight + paddingTop).toFloat(), mTextPaint)
                // draw coinBitmap
                canvas.drawBitmap(coinBitmap, maxW - coinBitmap!!.width, y.toFloat() - iconSize / 2, paint)

            } else {
                // draw the progress content progress
                progressRect?.left = 0f
                // Normal case: the coin's right edge sits at the fill end and the caption is
                // centred on it, so both move with the progress.
                progressRect?.right = curW.toFloat()
                progressRect?.top = y.toFloat() - iconSize / 2
                progressRect?.bottom = y.toFloat() + iconSize / 2
                canvas.drawRoundRect(progressRect,
                        context.dip(18).toFloat(),
                        context.dip(18).toFloat(), paint)
                // draw value text
                canvas.drawText(valueText,
                        (curW - textWidth / 2).toFloat(), (textHeight + paddingTop).toFloat(), mTextPaint)
                // draw coinBitmap
                canvas.drawBitmap(coinBitmap, curW - (coinBitmap?.width ?: 0).toFloat()
                        , y.toFloat() - iconSize / 2, paint)
            }
        }
    }

    /**
     * Derives the tier range and label from value and builds the caption: value times the cash
     * rate in cash mode, the plain integer otherwise. It then remeasures the text and requests a
     * redraw.
     */
    fun setProgress(value: Int) {
        minValue = 0f
        maxValue = computeMaxForValue(value).toFloat()
        progress = value.toFloat()
        unitText = getLabelForValue(value)
        valueText = if (CashApp.accessor.isCashMode()) {
            "" + (value * CashApp.accessor.getCashRate()).formatNumber()
        } else {
            progress.toInt().toString()
        }
        updateTextMetrics()
        invalidate()
    }


    // Upper bound of the level that the value falls into
    private fun computeMaxForValue(value: Int): Int {
        // Boundaries are exclusive, so a value equal to a threshold moves to the next tier, e.g.
        // 18000 outside cash mode gets max 36000; anything past the last threshold gets 10000000.
        return if (CashApp.accessor.isCashMode()) {
            when {
                value < 54000 -> 54000
                value < 105000 -> 105000
                value < 174000 -> 174000
                value < 420000 -> 420000
                value < 912900 -> 912900
                value < 1825800 -> 1825800
                value < 3641600 -> 3641600
                else -> 10000000
            }
        } else when {
            value < 18000 -> 18000
            value < 36000 -> 36000
            value < 54000 -> 54000
            value < 72000 -> 72000
            value < 90000 -> 90000
            value < 126000 -> 126000
            value < 162000 -> 162000
            else -> 10000000
        }
    }

    /**
     * Uses the same thresholds as computeMaxForValue, so the label belongs to the tier whose
     * maximum is drawn; changing one table requires changing the other.
     */
    private fun getLabelForValue(value: Int): String {
        return if (CashApp.accessor.isCashMode()) {
            when {
                value < 54000 -> f.a_2.c(byteArrayOf(), "")
                value < 105000 -> f.a_2.c(byteArrayOf(), "")
                value < 174000 -> f.a_2.c(byteArrayOf(), "")
                value < 420000 -> f.a_2.c(byteArrayOf(), "")
                value < 912900 -> f.a_2.c(byteArrayOf(), "")
                value < 1825800 -> f.a_2.c(byteArrayOf(), "")
                value < 3641600 -> f.a_2.c(byteArrayOf(), "")
                else -> f.a_2.c(byteArrayOf(), "")
            }
        } else when {
            value < 18000 -> f.a_2.c(byteArrayOf(), "")
            value < 36000 -> f.a_2.c(byteArrayOf(), "")
            value < 54000 -> f.a_2.c(byteArrayOf(), "")
            value < 72000 -> f.a_2.c(byteArrayOf(), "")
            value < 90000 -> f.a_2.c(byteArrayOf(), "")
            value < 126000 -> f.a_2.c(byteArrayOf(), "")
            value < 162000 -> f.a_2.c(byteArrayOf(), "")
            else -> f.a_2.c(byteArrayOf(), "")
        }
    }
}
