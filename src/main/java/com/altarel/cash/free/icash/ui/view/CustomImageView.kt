/*
 * An ImageView that gives touch feedback: it shrinks to 85% on press, plays the click effect when
 * effects are enabled, and returns to full size on release or cancel. The event is then passed on
 * to ImageView, so clicks and listeners work as usual.
 */
package com.altarel.cash.free.icash.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView

import com.altarel.cash.free.icash.CashApp

class CustomImageView : ImageView {

  constructor(context: Context) : super(context) {
    init()
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    init()
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs) {
    init()
  }

  @SuppressLint("ClickableViewAccessibility")
  override fun onTouchEvent(event: MotionEvent?): Boolean {
    when (event?.action) {
      MotionEvent.ACTION_DOWN -> {
        this.scaleX = 0.85f
        this.scaleY = 0.85f
        if (CashApp.accessor.isEffectsEnabled()) CashApp.accessor.getClickEffect().play()
      }
      MotionEvent.ACTION_UP -> {
        this.scaleX = 1.0f
        this.scaleY = 1.0f
      }
      // Cancel also restores the scale, so a gesture taken over by a parent does not leave the
      // view shrunk.
      MotionEvent.ACTION_CANCEL -> {
        this.scaleX = 1.0f
        this.scaleY = 1.0f
      }
    }
    return super.onTouchEvent(event)
  }

  fun init() {
  }
}
