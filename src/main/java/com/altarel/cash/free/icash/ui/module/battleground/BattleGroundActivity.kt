/*
 * Runs a timed battle round. The start button resets the counters and starts a CountDownTimer that
 * shows the remaining seconds and hundredths while battleView plays. When time runs out, the score
 * is read from battleView. If the player has not revived yet and scored at least 3, a revive
 * dialog is offered. Accepting it loads a reward ad, and once the ad is watched and a countdown
 * dialog is dismissed, the round restarts for reviveLimit seconds. In every other case the score
 * is submitted, and the resulting creditData opens a collect dialog that returns to the start
 * screen.
 */
package com.altarel.cash.free.icash.ui.module.battleground

import android.os.CountDownTimer
import android.view.View

import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseGameActivity
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel

import strings.StringDecoder

import kotlinx.android.synthetic.main.battle_ground_activity.*

class BattleGroundActivity : BaseGameActivity<BattleGroundViewModel>() {

  private var countDownTimer: CountDownTimer? = null
  // Round length in seconds; it is replaced from welcome meta on each start (default 20) and by
  // reviveLimit on a revive.
  private var gameTimeSeconds = 10
  private var score = 0
  // Seconds given to a revived round, also passed to the revive dialog as extraSeconds.
  private val reviveLimit = 20

  override fun getLayoutId(): Int {
    return R.layout.battle_ground_activity
  }

  override fun initView() {
    super.initView()
    adPlacement = StringDecoder.decode(byteArrayOf(), "")
    level = intent.getIntExtra(StringDecoder.decode(byteArrayOf(), ""), 0)
    initHeader(level, adPlacement)
  }

  override fun afterInit(){
    observeLiveData(viewModel.creditData, {
      coinCount = it
      onCollectRequested()
    })

    observeLiveData(viewModel.messageData, {
      // Skips the update when this key has no balance entry or the header view is absent; the cap
      // falls back to 5 when welcome meta has no secondActivity max.
      val range = MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")] ?: return@observeLiveData
      val headerView = gameHeaderView ?: return@observeLiveData
      headerView.updateCoolingTime(range.startTime, range.left, WelcomeViewModel.welcomeData?.meta?.secondActivity?.max ?: 5)
    })
  }

  override fun initListeners() {
    super.initListeners()
    startIv.setOnClickListener {
      // Ignores taps while a round runs, because startCountDown sets isBackDisabled and only
      // stopCountDown clears it.
      if (isBackDisabled) {
        return@setOnClickListener
      }
      if (showCoolingDialog(StringDecoder.decode(byteArrayOf(), ""), isBackDisabled)) {
        return@setOnClickListener
      }
      // Resetting the revive counter lets a fresh round offer a revive again and spawn treasure.
      bonusCount = 0
      score = 0
      gameTimeSeconds = WelcomeViewModel.welcomeData?.meta?.rateMonthly?.time ?: 20
      startCountDown()
    }
  }

  override fun initHeader(level: Int, adKey: String) {
    super.initHeader(level, adKey)
    val range = MainViewModel.balanceEntries[adKey]
    val headerView = gameHeaderView
    if (range != null && headerView != null) {
      headerView.updateCoolingTime(range.startTime, range.left)
    }
  }

  private fun startCountDown() {
    coinCount = 0
    countDownTimeTv.visibility = View.VISIBLE
    startIv.visibility = View.GONE
    gameBgIv.visibility = View.GONE
    // Cancels any earlier timer so a restart after a revive never leaves two timers writing the
    // text.
    countDownTimer?.cancel()
    battleView.visibility = View.VISIBLE
    // Treasure spawns only in a first round, because after a revive bonusCount is at least 1.
    val spawnTreasure = bonusCount <= 0
    battleView.spawnSprites(spawnTreasure)
    // Ticks every 20 ms; for example, 10 seconds gives a 10000 ms timer.
    countDownTimer = object : CountDownTimer(1000 * gameTimeSeconds.toLong(), 20L) {
      override fun onFinish() {
        score = battleView.gameScore
        stopCountDown()
      }

      override fun onTick(millisUntilFinished: Long) {
        val second = (millisUntilFinished / 1000).toInt()
        // Hundredths of a second: with 3456 ms left, second is 3 and sub is 345 % 100 = 45.
        val sub = ((millisUntilFinished / 10).toInt()) % 100
        val secondStr = String.format(StringDecoder.decode(byteArrayOf(), ""), second)
        val millStr = String.format(StringDecoder.decode(byteArrayOf(), ""), sub)
        countDownTimeTv.text = "$secondStr$millStr"
      }
    }
    isBackDisabled = true
    countDownTimer?.start()
  }

  private fun submitScore() {
    // Doubles the score before sending it, so a battle score of 7 sends 14 along with the revive
    // count.
    viewModel.submitScore(score * 2, bonusCount)
  }

  private fun stopCountDown() {
    isBackDisabled = false
    countDownTimeTv.text = getString(R.string.default_time)
    countDownTimeTv.visibility = View.GONE
    offerRevive()
  }

  // after the game is stopped
  private fun offerRevive() {
    // A revive is offered at most once, since accepting it sets bonusCount to 1.
    if (bonusCount == 0 && score >= 3) {
      val dialogFragment = createReviveDialog()
      dialogFragment.reviveType = StringDecoder.decode(byteArrayOf(), "")
      dialogFragment.eventLabel = adPlacement
      dialogFragment.millisInFuture = 5500
      dialogFragment.extraSeconds = reviveLimit
      dialogFragment.callback = {
        // 1 means the player chose to revive by watching an ad
        if (it == 1) {
          bonusCount ++
          loadAndWaitAd()
        } else {
          submitScore()
        }
      }
    } else {
      submitScore()
    }
  }

  // If the ad does not load in time, the revive is dropped and the current score is submitted.
  override fun onLoadTimeout() {
    super.onLoadTimeout()
    submitScore()
  }

  override fun onAdLoaded() {
    super.onAdLoaded()
    hideLoading()
    // Shows the ad only during a revive that has not been watched yet.
    if (bonusCount > 0 && !isAdWatched) {
      rewardAd?.show()
    }
  }

  override fun onAdClosed() {
    super.onAdClosed()
    // A watched ad restarts the round once the countdown dialog closes; closing without watching
    // submits the score instead.
    if (bonusCount > 0 && isAdWatched) {
      createCountDownDialog().onDismissCallback = {
        gameTimeSeconds = reviveLimit
        startCountDown()
      }
    } else {
      submitScore()
    }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Stops the timer so its callbacks do not update views after the activity is destroyed.
    countDownTimer?.cancel()
  }

  private fun onCollectRequested() {
    showRewardDialog()
  }

  private fun showStartScreen() {
    gameBgIv.visibility = View.VISIBLE
    battleView.visibility = View.GONE
    startIv.visibility = View.VISIBLE
  }

  private fun showRewardDialog() {
    val collectDialog = CollectDialog()
    collectDialog.showHint = true
    collectDialog.coin = coinCount
    // Closing the collect dialog brings back the start button and background for another round.
    collectDialog.onCloseCallback = {
      showStartScreen()
    }
    collectDialog.show(this)
  }
}
