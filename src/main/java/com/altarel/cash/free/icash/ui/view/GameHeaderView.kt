/*
 * Shows one game level's header: background image, level label, reward text and two countdown
 * views. bind fills the static parts from GameConfig and app state, and updateCoolingTime drives
 * the timers separately; whichever runs first inflates the layout through the lazy fields.
 */
package com.altarel.cash.free.icash.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.catalog.GameConfig
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import strings.StringDecoder

class GameHeaderView : FrameLayout {
    private var level = 0
    private lateinit var name: String
    /**
     * Nothing is inflated at construction; the first access to any child view inflates the layout
     * and attaches it to this view.
     */
    private val mRootView by lazy { inflate(context, R.layout.game_header, this) }

    private val backgroundIv by lazy {
        mRootView.findViewById<ImageView>(R.id.gameBackgroundIv)
    }

    private val levelTv by lazy {
        mRootView.findViewById<TextView>(R.id.levelTv)
    }

    private val rewardTv by lazy {
        mRootView.findViewById<TextView>(R.id.rewardTv)
    }

    private val coolingTimeView by lazy {
        mRootView.findViewById<CountDownView>(R.id.coolingTimeView)
    }

    private val coolingTimesView by lazy {
        mRootView.findViewById<CountDownView>(R.id.gameNumView)
    }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        init()
    }

    private fun init() {}

    fun bind(level: Int, name: String, isPreview: Boolean) {
        this.level = level
        this.name = name

        // Outside preview the label appends level + 1, so level 0 shows as 1; in preview it shows
        // the decoded text alone.
        levelTv.text = if (isPreview) StringDecoder.decode(byteArrayOf(), "")
        else StringDecoder.decode(byteArrayOf(), "") + (level + 1)

        backgroundIv.setImageResource(GameConfig.gameSceneDrawableIds[level])

        val pendingItems = GameConfig.pendingItems
        // Falls back to a ratio of 0.1 when there is no pending items list or no entry for this
        // level.
        val gameReward = pendingItems?.get(level)?.ratio ?: 0.1


        // Non-US users see coins at 18000 per unit of ratio, so 0.5 becomes 9000 and the 0.1
        // fallback becomes 1800; without an app context the decoded text is used instead.
        rewardTv.text = if (CashApp.isUsa)
            CashApp.appContext?.getString(R.string.game_add_money, gameReward.toString())
                ?: StringDecoder.decode(byteArrayOf(), "")
        else
            CashApp.appContext?.getString(
                R.string.game_add_coins,
                (gameReward * 18000).toInt().toString()
            ) ?: StringDecoder.decode(byteArrayOf(), "")

    }

    fun updateCoolingTime(coolingTime: Long, countDownNumber: Int, number: Int =5) {
        coolingTimeView.startCountDown(coolingTime, false)
        // Shows the count over the total, such as 3/5 with the default total.
        coolingTimesView.setText("$countDownNumber/$number")
    }

}
