/*
 * A linear layout manager, vertical by default, whose smooth scrolls use a custom per-pixel speed:
 * each smoothScrollToPosition call builds a fresh scroller that takes its direction from this
 * manager and its pace from MILLISECONDS_PER_INCH.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.graphics.PointF
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.LinearSmoothScroller
import android.support.v7.widget.RecyclerView
import android.util.DisplayMetrics

class ScrollSpeedLinearLayoutManger(private val context: Context) : LinearLayoutManager(context) {

    private var MILLISECONDS_PER_INCH: Float = .03f

    override fun smoothScrollToPosition(recyclerView: RecyclerView, state: RecyclerView.State?, position: Int) {
        val smoothScroller = object : LinearSmoothScroller(recyclerView.context) {
            //This controls the direction in which smoothScroll looks
            //for your view
            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {
                return this@ScrollSpeedLinearLayoutManger.computeScrollVectorForPosition(targetPosition)
            }

            //This returns the milliseconds it takes to
            //scroll one pixel.
            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
                // The figure is divided by screen density, so 0.03 at density 2 gives 0.015
                // milliseconds per pixel, and denser screens scroll each pixel faster.
                return MILLISECONDS_PER_INCH / displayMetrics.density
            }
        }
        smoothScroller.targetPosition = position
        startSmoothScroll(smoothScroller)
    }
}
