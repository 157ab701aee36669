/*
 * A fishing game tile that shows a fish image and a score badge matching its cash value. Callers
 * set the value with setCashNum, read it back with getCashNum, take the fish image for their own
 * animation and call playScoreAnimation to pop and fade the badge.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.altarel.cash.free.icash.R

class GoFishingView(context: Context) : FrameLayout(context) {
    private var fishRoot: View? = null

    private var scoreIcon: ImageView? = null
    private var fishIcon:ImageView? = null

    private var cashNum: Int = 1

    private fun init() {
        // The views are looked up once here, so setCashNum and the animation only touch these
        // cached references.
        fishRoot = View.inflate(context, R.layout.go_fishing_layout, this)
        scoreIcon = fishRoot?.findViewById(R.id.fishScoreIv)
        fishIcon = fishRoot?.findViewById(R.id.fishIv)
    }

    init {
        init()
    }

    fun getImageView() = fishIcon

    fun setCashNum(num: Int) {
        // The values 1 and 2 are stored as given, each with its own fish and score image. Any
        // other input, such as 0 or 5, stores -2 and shows the reduce badge.
        cashNum = when (num) {
            1 -> {
                scoreIcon?.setImageResource(R.drawable.score_1)
                fishIcon?.setImageResource(R.drawable.fish_2)
                num
            }
            2 -> {
                scoreIcon?.setImageResource(R.drawable.score_2)
                fishIcon?.setImageResource(R.drawable.fish_1)
                num
            }
            else -> {
                scoreIcon?.setImageResource(R.drawable.reduce_2)
                fishIcon?.setImageResource(R.drawable.fish_3)
                -2
            }
        }
    }

    fun getCashNum() = cashNum

    fun playScoreAnimation(){
        scoreIcon?.visibility = View.VISIBLE
        // Over 300 ms the badge grows to twice its size while fading to invisible, and it is left
        // at that end state.
        scoreIcon?.animate()?.setDuration(300)?.scaleX(2f)?.scaleY(2f)
            ?.alpha(0f)
            ?.start()
    }
}
