/*
 * Shows a row of up to five heart images from the rating_bar layout and fills the first N of them
 * to show a rating of N; a new bar starts with every heart grey.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.altarel.cash.free.icash.R

class RatingBar : FrameLayout {

    private var rootView: View? = null
    private val stars = mutableListOf<ImageView>()

    constructor(context: Context) : super(context) {
        initViews(null)
    }
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(attrs)
    }

    private fun initViews(attrs: AttributeSet?) {
        rootView = View.inflate(context, R.layout.rating_bar, this)
        // Clearing first keeps the list to this inflation's hearts, in order from starView1 to
        // starView5; an id that is not found is skipped, which shortens the row.
        stars.clear()

        rootView?.findViewById<ImageView>(R.id.starView1)?.let { stars.add(it) }
        rootView?.findViewById<ImageView>(R.id.starView2)?.let { stars.add(it) }
        rootView?.findViewById<ImageView>(R.id.starView3)?.let { stars.add(it) }
        rootView?.findViewById<ImageView>(R.id.starView4)?.let { stars.add(it) }
        rootView?.findViewById<ImageView>(R.id.starView5)?.let { stars.add(it) }

        setStar(0)
    }

    fun setStar(num: Int) {
        // setStar(3) fills positions 0 to 2 and greys 3 and 4; zero or less greys every heart,
        // five or more fills every heart.
        for (position in 0 until stars.size){
            stars[position].setImageResource(if (position < num ) R.drawable.heart else R.drawable.heart_grey)
        }
    }

}
