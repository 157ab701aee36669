/*
 * Shows a countdown as text next to an icon, both taken from the inflated count_down_item layout.
 * startCountDown turns an epoch end time in seconds into a remaining duration and passes it to
 * startTimer, which records the end on the elapsed-realtime clock and runs a CountDownTimer that
 * writes the formatted time into the title on each tick. Detaching cancels the timer, and
 * reattaching restarts it toward the same recorded end, so the text keeps following the real
 * deadline.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.os.CountDownTimer
import android.os.SystemClock
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.altarel.cash.free.icash.R

import app.audio.AppHelper

import strings.StringDecoder

class CountDownView :
    FrameLayout {
  private var titleView: TextView? = null
  private var iconView: ImageView? = null
  private var timer: CountDownTimer? = null
  /**
   * The elapsedRealtime value in milliseconds at which the current countdown ends, kept so
   * onAttachedToWindow can work out what is left.
   */
  private var timerEnd = 0L
  private var timerIsMinute = false
  private var src = 0
  /**
   * Holds the last shown text; attribute index 4 replaces it only when that attribute is present.
   */
  private var text = ""
  private var flagEnabled = false

  constructor(context: Context) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    applyAttributes(attrs)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
    applyAttributes(attrs)
  }

  private fun applyAttributes(attrs: AttributeSet?) {
    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CountDownView,
        0, 0)

    text = typedArray.getString(4) ?: text
    flagEnabled = typedArray.getBoolean(3, false)
    src = typedArray.getResourceId(1, R.drawable.game_time)

    typedArray.recycle()

    val view = View.inflate(context, R.layout.count_down_item, this)

    titleView = view.findViewById(R.id.itemTitleTv)
    iconView = view.findViewById(R.id.itemIconIv)

    setText(text)
    setIcon(src)
  }

  fun setText(text: String) {
    // Both setters check for null because the one-argument constructor never inflates the layout,
    // and in that case they do nothing.
    if (titleView != null) titleView!!.text = text
  }

  fun setIcon(src: Int) {
    if (iconView != null) iconView!!.setImageResource(src)
  }

  fun startCountDown(endSeconds: Long, isMinute: Boolean = false) {
    // Zero means no deadline, so the current timer and text are left as they are.
    if (endSeconds == 0L) return
    // For example, endSeconds 1,000,100 with the clock at 1,000,000,000 ms gives 1,000,100,000 −
    // 1,000,000,000 = 100,000 ms.
    startTimer(endSeconds * 1000 - System.currentTimeMillis(), isMinute)
  }

  /**
   * Counts down [duration] milliseconds, ticking every minute when [isMinute] is set, every second otherwise.
   */
  fun startTimer(duration: Long, isMinute: Boolean) {
    // elapsedRealtime does not change when the wall clock is adjusted, so the recorded end stays
    // fixed.
    timerEnd = SystemClock.elapsedRealtime() + duration
    timerIsMinute = isMinute
    try {
      // Cancelling the previous timer stops two timers from writing to the same title.
      timer?.cancel()
    } catch (ex: Throwable) {
      // ignored, a new timer is started either way
    }
    // The tick interval is 60,000 ms for minute mode and 1,000 ms otherwise, so a 5-minute
    // duration gives about 5 ticks or about 300.
    timer = object : CountDownTimer(duration, if (isMinute) 60_000L else 1_000L) {
      override fun onFinish() {
        setText(StringDecoder.decode(byteArrayOf(), ""))
      }

      override fun onTick(millisUntilFinished: Long) {
        val textTime = AppHelper.formatDuration(millisUntilFinished, isMinute)
        text = textTime
        titleView?.text = text
      }
    }.start()
  }

  // the timer holds the view: it stops while the view is off the window and goes on to the same end when back
  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // timer is non-null only after a first start; the time left is the recorded end minus the
    // current time.
    if (timer != null) startTimer(timerEnd - SystemClock.elapsedRealtime(), timerIsMinute)
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    timer?.cancel()
  }
}
