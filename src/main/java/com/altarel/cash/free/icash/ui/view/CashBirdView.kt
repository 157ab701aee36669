/*
 * Wraps the bird_layout layout, an image with a number label, in a frame: assigning cashNum writes
 * the number into the label, and playNumAnimation pops that label outward while it fades.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.support.constraint.ConstraintLayout
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.altarel.cash.free.icash.R
import org.jetbrains.anko.dip

class CashBirdView(context : Context) : FrameLayout(context) {

    private var rootView: View? = null
    private var cashBirdIv: ImageView? = null
    private var crashNumTv: TextView ?= null

    /**
     * The initial 1 goes straight into the backing field, so the setter's label and size updates
     * run only on later assignments; assigning 1 also resets the image to a 64 by 64 dp square.
     */
    var cashNum : Int = 1
        set(value) {
            crashNumTv?.text = "" + value
            field = value
            if (value == 1){
                val imageView = getImageView()
                imageView?.layoutParams = ConstraintLayout.LayoutParams(context.dip(64),
                        context.dip(64))
            }
        }

    init {
        init()
    }

    private fun init() {
        rootView = View.inflate(context, R.layout.bird_layout, this)
        cashBirdIv = rootView?.findViewById(R.id.cashBirdIv)
        crashNumTv = rootView?.findViewById(R.id.crashNumTv)
    }

    fun getImageView() : ImageView? {
        return cashBirdIv
    }


    fun playNumAnimation() {
        crashNumTv?.visibility = View.VISIBLE
        crashNumTv?.run {
            animate().setDuration(300).scaleX(2f).scaleY(2f).alpha(0f).start()
        }
    }
}
