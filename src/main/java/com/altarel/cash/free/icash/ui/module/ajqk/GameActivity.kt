package com.altarel.cash.free.icash.ui.module.ajqk

import app.catalog.GameConfig
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseGameActivity
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.view.GameView
import strings.StringDecoder

/**
 * The card game of the scene levels (desert ... space), the default screen of a LevelInfo: the start button
 * asks the server for a play, the highlight runs round the 8 cards and stops on the card of the credit won,
 * which is then collected.
 */
class GameActivity : BaseGameActivity<GameViewModel>() {

    /** The game's name, as the game list sends it: the key of its plays left and what a play asks the server for. */
    private var name = ""

    private val gameView by lazy { findViewById<GameView>(R.id.gameView) }

    override fun getLayoutId() = R.layout.game_activity

    override fun initData() {
        level = intent.getIntExtra(StringDecoder.decode(byteArrayOf(), ""), 0)
        name = intent.getStringExtra(StringDecoder.decode(byteArrayOf(), "")) ?: ""
    }

    override fun initView() {
        initHeader(level, name)
        MainViewModel.balanceEntries[name]?.let { headerView?.updateCoolingTime(it.startTime, it.left) }
        // The scene levels come after the mini-games in the level list, one card set each
        val firstScene = GameConfig.gameSceneDrawableIds.size - GameConfig.bgArrayIds.size
        gameView.loadIconSet((level - firstScene).coerceIn(0, GameConfig.bgArrayIds.size - 1))
    }

    override fun initListeners() {
        gameView.startClickListener = {
            if (!isBackDisabled && !showCoolingDialog(name, isBackDisabled)) {
                isBackDisabled = true
                coinCount = 0
                gameView.startAnimation()
                viewModel.requestPlay(name)
            }
        }
        gameView.stopAnimationListener = {
            gameView.stopSpinning {
                isBackDisabled = false
                prepareAds()
                showCollectDialog()
                gameView.resetItems(true)
            }
        }
    }

    override fun afterInit() {
        observeLiveData(viewModel.prizeData, {
            coinCount = it.credit
            gameView.credit = it.credit
        })
    }
}
