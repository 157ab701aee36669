/*
 * Shows a revive countdown dialog whose number image steps down once per second, and reports the
 * user's choice through callback: 1 when the continue button is tapped, 0 on give-up or when the
 * timer runs out. onActivityCreated wires both buttons, sets up the layout variant from
 * reviveType, logs an analytics event, then starts the timer. Each exit path cancels the timer
 * before invoking callback and dismissing.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.audio.Analytics
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import strings.StringDecoder

class ReviveCountDownDialog : IBaseDialog() {

    /**
     * Kotlin lazy caches the first lookup, including a null one, so these views must first be read
     * after rootView exists.
     */
    private val cdNumImageView: ImageView? by lazy { rootView?.findViewById(R.id.cd_num_iv) }
    private val continuePlayButton: CollectButtonView? by lazy { rootView?.findViewById(R.id.continue_play_cbv) }
    private val moreTimeTextView: TextView? by lazy { rootView?.findViewById(R.id.more_time_tv) }
    private val giveUpTextView: TextView? by lazy { rootView?.findViewById(R.id.give_up_tv) }

    /**
     * Receives 1 for continue and 0 for give-up or timeout; it is read only at those moments, so
     * it must be set before any of them happens.
     */
    var callback: ((Int) -> Unit)? = null
    private var countDownTimer: CountDownTimer? = null

    //event label
    var eventLabel: String = ""
    var reviveType: String? = null
    /**
     * Total countdown length; with the default 5500 ms the first tick shows 5.
     */
    var millisInFuture: Long = 5500
    // seconds shown in the extra-time hint
    var extraSeconds = 30

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        continuePlayButton?.setOnClickListener {
            // The analytics event name depends on whether reviveType matches the decoded value;
            // eventLabel is sent as the event's value.
            if (reviveType == StringDecoder.decode(byteArrayOf(), "")) {
                Analytics.trackEventWithValue(
                    supportActivity!!.applicationContext,
                    StringDecoder.decode(byteArrayOf(), ""), eventLabel
                )
            } else {
                Analytics.trackEventWithValue(
                    supportActivity!!.applicationContext,
                    StringDecoder.decode(byteArrayOf(), ""), eventLabel
                )
            }
            // Cancelling first keeps onFinish from firing a second callback with 0 after this
            // choice.
            countDownTimer?.cancel()
            callback?.invoke(1)
            dismissAllowingStateLoss()
        }
        giveUpTextView?.setOnClickListener {
            if (reviveType == StringDecoder.decode(byteArrayOf(), "")) {
                Analytics.trackEvent(
                    supportActivity!!.applicationContext,
                    StringDecoder.decode(byteArrayOf(), "")
                )
            } else {
                Analytics.trackEvent(
                    supportActivity!!.applicationContext,
                    StringDecoder.decode(byteArrayOf(), "")
                )
            }
            countDownTimer?.cancel()
            callback?.invoke(0)
            dismissAllowingStateLoss()
        }

        // A matching reviveType selects the extra-time variant, with the hint shown and the
        // continue title; otherwise the hint is hidden and the button shows the resurrection
        // title.
        if (reviveType == StringDecoder.decode(byteArrayOf(), "")) {
            moreTimeTextView?.visibility = View.VISIBLE
            // extraSeconds fills the placeholder in the hint string.
            moreTimeTextView?.text =
                getString(R.string.more_30s_to_play, extraSeconds)
            continuePlayButton?.setButtonTitle(getString(R.string.continue_play))

            Analytics.trackEventWithValue(
                supportActivity!!.applicationContext,
                StringDecoder.decode(byteArrayOf(), ""), eventLabel
            )
        } else {
            moreTimeTextView?.visibility = View.GONE
            continuePlayButton?.setButtonTitle(getString(R.string.resurrection))

            Analytics.trackEventWithValue(
                supportActivity!!.applicationContext,
                StringDecoder.decode(byteArrayOf(), ""), eventLabel
            )
        }
        // Started last, so the listeners and texts are in place before the first tick.
        startCountDown()
    }

    private fun startCountDown() {
        // Ticks every 1000 ms until millisInFuture has elapsed.
        countDownTimer = object : CountDownTimer(millisInFuture, 1000) {
            override fun onFinish() {
                // Running out of time is reported the same way as giving up.
                callback?.invoke(0)
                dismissAllowingStateLoss()
            }

            override fun onTick(millisUntilFinished: Long) {
                val countNumDrawableId: Int
                // Integer division truncates, so 4500 ms left gives 4 and shows cd_num_4; any
                // value above 8 falls through to cd_num_9.
                when ((millisUntilFinished / 1000).toInt()) {
                    8 -> countNumDrawableId = R.drawable.cd_num_8
                    7 -> countNumDrawableId = R.drawable.cd_num_7
                    6 -> countNumDrawableId = R.drawable.cd_num_6
                    5 -> countNumDrawableId = R.drawable.cd_num_5
                    4 -> countNumDrawableId = R.drawable.cd_num_4
                    3 -> countNumDrawableId = R.drawable.cd_num_3
                    2 -> countNumDrawableId = R.drawable.cd_num_2
                    1 -> countNumDrawableId = R.drawable.cd_num_1
                    0 -> countNumDrawableId = R.drawable.cd_num_0
                    else -> countNumDrawableId = R.drawable.cd_num_9
                }
                cdNumImageView?.setImageResource(countNumDrawableId)
            }
        }
        countDownTimer?.start()
    }

    /**
     * Layout resource for this dialog, supplied through the IBaseDialog override.
     */
    override fun getLayoutResId() = R.layout.revive_down_dialog


    companion object {

    }

}
