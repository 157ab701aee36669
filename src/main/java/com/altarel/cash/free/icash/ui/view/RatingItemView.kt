/*
 * Shows an icon with a title that switches between a normal and a checked look, and plays a click
 * sound on touch release. Each constructor reads checkedIcon, icon and title from attributes,
 * inflates rating_item_view and shows the unchecked state; setCheck then swaps the icon and text
 * colour. Registering a click listener turns the sound on, and setClickSoundEnabled can change
 * that afterwards.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import org.jetbrains.anko.textColor

class RatingItemView : FrameLayout {

    var checkedIcon: Drawable? = null
    var icon: Drawable? = null
    var title: String = ""
    /**
     * These colours are set before any constructor body runs, so readAttributes can already use
     * textColor.
     */
    var textColor = resources.getColor(R.color.rating_text)
    var checkedTextColor = resources.getColor(R.color.rating_text_checked)

    var mIcon: ImageView? = null
    var titleTv: TextView? = null

    constructor(context: Context) : super(context) {
        readAttributes(null)
    }

    constructor(context : Context?, attrs: AttributeSet?) : super(context, attrs){
        readAttributes(attrs)
    }

    constructor(context : Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        readAttributes(attrs)
    }

    private fun readAttributes(attrs: AttributeSet?) {
        val attributes = context.obtainStyledAttributes(attrs, R.styleable.RatingItemView, 0, 0)
        checkedIcon = attributes.getDrawable(0)
        icon = attributes.getDrawable(1)
        // A missing title attribute keeps the empty default.
        title = attributes.getString(2) ?: title
        attributes.recycle()
        LayoutInflater.from(context).inflate(R.layout.rating_item_view, this, true)
        mIcon = findViewById(R.id.iconIv)
        titleTv = findViewById(R.id.iconTv)
        mIcon?.setImageDrawable(icon)
        titleTv?.text = title
        titleTv?.textColor = textColor
    }

    fun setCheck(isChecked: Boolean){
        mIcon?.setImageDrawable(if (isChecked) checkedIcon else icon)
        titleTv?.textColor = if (isChecked) checkedTextColor else textColor
    }

    private var clickEnabled = false

    override fun setOnClickListener(l: View.OnClickListener?) {
        super.setOnClickListener(l)
        // This runs on every listener assignment, so turn the sound off with setClickSoundEnabled
        // only after setting the listener.
        clickEnabled = true
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Plays the effect on each release while both the click flag and the app's effects setting
        // are on, and still passes the event to the superclass so the click is delivered.
        if (clickEnabled && event != null && event.action == MotionEvent.ACTION_UP && CashApp.accessor.isEffectsEnabled()) {
            CashApp.accessor.getClickEffect().play()
        }
        return super.onTouchEvent(event)
    }

    fun setClickSoundEnabled(isClick: Boolean){
        clickEnabled = isClick
    }
}
