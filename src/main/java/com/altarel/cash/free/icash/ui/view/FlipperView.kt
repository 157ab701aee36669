/*
 * Builds a rotating notice banner: on inflation it reads the email_info string array and adds one
 * header_notice_item row per entry to a ViewFlipper. Each row shows the reformatted entry and a
 * credit text picked at random, from the amounts in cash mode or from textList otherwise. The
 * flipper runs only while the view is attached to a window.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.ViewFlipper

import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R

import app.audio.reformatCode

import strings.StringDecoder

class FlipperView : FrameLayout {

  var noticeFlipper: ViewFlipper? = null
  private var emails: Array<String>? = null
  /**
   * In cash mode each row picks one of these and formats it as a Double string, for example 5.0,
   * inside the earnings_usd string.
   */
  private var amounts = arrayOf(3.0, 5.0, 10.0)
  private val textList = arrayOf(
    StringDecoder.decode(byteArrayOf(), ""),
    StringDecoder.decode(byteArrayOf(), ""),
    StringDecoder.decode(byteArrayOf(), ""),
    StringDecoder.decode(byteArrayOf(), ""),
    StringDecoder.decode(byteArrayOf(), ""),
    StringDecoder.decode(byteArrayOf(), "")
  )

  private var inflatedView: View? = null

  constructor(context: Context) : super(context)

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    populateNotices(attrs)
  }

  constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(context, attrs) {
    populateNotices(attrs)
  }

  private fun populateNotices(attrs: AttributeSet?) {
    emails = resources.getStringArray(R.array.email_info)

    inflatedView = View.inflate(context, R.layout.flipper_view, this)
    noticeFlipper = inflatedView?.findViewById(R.id.noticeFlipper)

    // A missing array counts as size 0, which leaves the flipper with no rows.
    for (i in 0 until (emails?.size ?: 0)) {
      // The row is inflated with no parent; it gets its layout params when it is added to the
      // flipper.
      val messageView = LayoutInflater.from(context).inflate(R.layout.header_notice_item, null)
      val textView = messageView.findViewById<TextView>(R.id.cashOutTv)
      val emailView = messageView.findViewById<TextView>(R.id.emailTv)
      val creditedView = messageView.findViewById<TextView>(R.id.creditTv)
      emailView.text = reformatCode(emails?.get(i))
      if (CashApp.accessor.isCashMode()) {
        // Math.random() is in [0, 1), so scaling by the size and truncating gives 0, 1 or 2; for
        // example, 0.7 × 3 = 2.1 gives index 2, which is 10.0.
        creditedView.text =
          resources.getString(R.string.earnings_usd, amounts[(Math.random() * amounts.size).toInt()].toString())
      } else {
        // Only the non-cash branch replaces the cashOutTv title; in cash mode the layout's own
        // text stays.
        textView.text = resources.getString(R.string.title_redeem)
        creditedView.text = textList[(Math.random() * textList.size).toInt()]
      }
      noticeFlipper?.addView(messageView)
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Starting here rather than at construction keeps the flipping off while the view is not on
    // screen.
    noticeFlipper?.startFlipping()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    noticeFlipper?.stopFlipping()
  }
}
