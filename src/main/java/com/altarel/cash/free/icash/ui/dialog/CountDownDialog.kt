/*
 * Shows a digit image that steps down about once per second and dismisses itself when the timer
 * finishes. The timer starts in onActivityCreated and is cancelled in onDestroyView, so no ticks
 * reach a destroyed view.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.ImageView
import com.altarel.cash.free.icash.R

class CountDownDialog : IBaseDialog() {

    private var countDownTimer : CountDownTimer? = null
    /**
     * Total countdown length, which startCountDown only uses when it lies in [1000, 4000).
     */
    private var durationMs:Long = 2500
    private val countNumImage by lazy { rootView?.findViewById<ImageView>(R.id.cd_num_iv) }
    override fun getLayoutResId(): Int {
        return R.layout.count_down_dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        startCountDown()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }

    private fun startCountDown() {
        // Outside this range no timer starts, and the dialog stays open until it is dismissed
        // elsewhere.
        if (durationMs < 1000 || durationMs >= 4000) {
            return
        }
        countDownTimer = object : CountDownTimer(durationMs, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Integer division floors the value: with 2500 ms, the first tick at about 2500
                // shows 2 and the next at about 1500 shows 1.
                val sec = millisUntilFinished/1000
                val resId = when (sec.toInt()) {
                    0 -> R.drawable.cd_num_0
                    1 -> R.drawable.cd_num_1
                    2 -> R.drawable.cd_num_2
                    3 -> R.drawable.cd_num_3
                    4 -> R.drawable.cd_num_4
                    5 -> R.drawable.cd_num_5
                    6 -> R.drawable.cd_num_6
                    7 -> R.drawable.cd_num_7
                    8 -> R.drawable.cd_num_8
                    else -> R.drawable.cd_num_9
                }
                countNumImage?.setImageResource(resId)
            }

            override fun onFinish() {
                // This permits dismissal even after the host's state has been saved.
                dismissAllowingStateLoss()
            }
        }
        countDownTimer?.start()
    }

}
