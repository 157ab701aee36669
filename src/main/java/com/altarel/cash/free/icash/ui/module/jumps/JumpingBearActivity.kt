/*
 * Runs the timed jumping game screen. The start button checks the cooling entry, swaps the start
 * panel for the JumpingView and starts a countdown. When the view reports success, the timer stops
 * and a revive dialog may offer an ad-backed extra chance. rewardCount and bonusCount record which
 * chance was taken, and each is used at most once per round. After a watched ad closes, a
 * countdown dialog restarts the timer; otherwise resetGameView submits the score, and the credit
 * that comes back on creditLiveData opens the collect dialog.
 */
package com.altarel.cash.free.icash.ui.module.jumps

import android.os.CountDownTimer
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseGameActivity
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.JumpingView
import strings.StringDecoder

class JumpingBearActivity : BaseGameActivity<JumpingViewModel>() {
    /**
     * Cancelled and replaced on every startCountDown, and cancelled when the success listener
     * fires or the activity is destroyed.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Length, in seconds, of the most recently started countdown.
     */
    private var countDownSeconds: Int = 0
    /**
     * Whole seconds remaining at the last tick, read by the revive rules and reused as the restart
     * length after a first revive.
     */
    private var secondsLeft: Int = 0
    /**
     * Reset to 0 at each start and increased by each success report; resetGameView submits it.
     */
    private var score: Int = 0
    /**
     * Seconds granted by the bonus revive, used both as the dialog's extraSeconds and as the
     * restart length.
     */
    private val maxCountdown = 30


    override fun getLayoutId(): Int
        = R.layout.jumping_activity

    override fun afterInit() {
        // The credit for a submitted score is stored in coinCount and then opens the collect
        // dialog.
        observeLiveData(viewModel.creditLiveData, { coin ->
            coinCount = coin
            finishRound()
        })
        // On each message from the view model, refreshes the header's cooling display from the
        // balance entry, if there is one.
        observeLiveData(viewModel.messageLiveData, {

            var range = MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]
            if (range != null) {
                headerView?.updateCoolingTime(
                    range.startTime, range.left, 8
                )
            }

            range =  MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]
        })
    }
    override fun bindBackButton() {}
    override fun initListeners() {
        super.initListeners()
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.jumpingStartBtn).setOnClickListener {

            // A balance entry with zero left blocks the round and shows the cooling dialog; a
            // missing entry lets the round start.
            val range = MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]
            if (range != null)
            {
                if (range.left == 0)
                {
                    showCoolingDialog(StringDecoder.decode(byteArrayOf(), ""), false)
                    return@setOnClickListener
                }
            }


            // The start panel's shrink animation begins, but the panel is hidden at once while the
            // game view is shown and scaled up.
            findViewById<LinearLayout>(R.id.jumpingStartView).animate()
                .scaleX(0f).scaleY(0f)
                .setDuration(500)
                .start()
            findViewById<LinearLayout>(R.id.jumpingStartView).visibility = View.INVISIBLE
            findViewById<JumpingView>(R.id.jumpingView).visibility = View.VISIBLE
            findViewById<JumpingView>(R.id.jumpingView).animate()
                .scaleX(1f).scaleY(1f)
                .setDuration(500)
                .start()
            // Each new round clears both revive counters and the score.
            rewardCount = 0
            bonusCount = 0
            score = 0
            // Round length comes from the welcome data's meta.rateDaily.time, falling back to 20
            // seconds when any link in that chain is null.
            val countDownSeconds = WelcomeViewModel.welcomeData?.meta?.rateDaily?.time ?: 20
            startCountDown(countDownSeconds)
        }
        // Runs when the view reports a finished level with its score. The isBackDisabled check
        // lets only the first report per running countdown count, because the flag is cleared here
        // and set again only by startCountDown.
        findViewById<JumpingView>(R.id.jumpingView).successListener = setSuccessListener@{ levelScore ->
            if (isDestroyed || isFinishing) {
                return@setSuccessListener
            }
            if (!isBackDisabled) {
                return@setSuccessListener
            }
            isBackDisabled = false
            score += levelScore
            countDownTimer?.cancel()
            showReviveDialog()
        }
    }

    override fun initData() {
        super.initData()
        adPlacement = StringDecoder.decode(byteArrayOf(), "")
        level = intent.getIntExtra(StringDecoder.decode(byteArrayOf(), ""), 0)
        initHeader(level, adPlacement)
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        findViewById<JumpingView>(R.id.jumpingView).clearAnimation()
    }

    private fun startCountDown(countDownSeconds: Int) {
        // Marks a round as running, because both the success listener and onFinish act only while
        // this flag is set.
        isBackDisabled = true
        countDownTimer?.cancel()
        findViewById<TextView>(R.id.countDownTimeTv).visibility = View.VISIBLE
        this.countDownSeconds = countDownSeconds
        // The timer ticks every 20 ms so the display can show hundredths; its total is the given
        // seconds times 1000.
        countDownTimer = object : CountDownTimer(this.countDownSeconds * 1000L, 20) {
            override fun onFinish() {
                // Asks the view to end the round only if no success report has already cleared the
                // flag.
                if (isBackDisabled) {
                    findViewById<JumpingView>(R.id.jumpingView).completeRound()
                }
            }

            override fun onTick(millis: Long) {
                // For millis = 12345, seconds = 12 and ms = 1234 % 100 = 34, the hundredths
                // digits.
                val seconds = (millis / 1000).toInt()
                val ms = ((millis / 10).toInt() % 100)
                findViewById<TextView>(R.id.countDownTimeTv).text =
                    String.format(StringDecoder.decode(byteArrayOf(), ""), seconds) + "" +
                        String.format(StringDecoder.decode(byteArrayOf(), ""), ms)
                secondsLeft = seconds
            }
        }
        countDownTimer?.start()
    }

    private fun resetGameView() {

        // The score is submitted unless a balance entry exists with zero left; after that, ads are
        // prepared and the start panel replaces the game view.
        val range = MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]
        if (range == null || range.left != 0) {
            viewModel.submitScore(score, bonusCount, rewardCount)
        }
        prepareAds()
        findViewById<JumpingView>(R.id.jumpingView).animate()
            .scaleX(0f).scaleY(0f)
            .setDuration(2000)
            .start()
        findViewById<JumpingView>(R.id.jumpingView).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.countDownTimeTv).visibility = View.GONE
        findViewById<LinearLayout>(R.id.jumpingStartView).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.jumpingStartView).animate()
            .scaleX(1f).scaleY(1f)
            .setDuration(2000)
            .start()
    }

    override fun initHeader(level: Int, placement: String) {
        super.initHeader(level, placement)
        val range = MainViewModel.balanceEntries[placement]
        if (range != null) {
            headerView?.updateCoolingTime(
                range.startTime, range.left, 8
            )
        }
    }

    /**
     * Picks at most one offer. The first revive is offered when neither counter is used and more
     * than 5 seconds remained. Otherwise a bonus revive is offered when the last tick showed 0
     * seconds and the score is at least 5. In any other case the round ends.
     */
    private fun showReviveDialog() {
        if (rewardCount == 0 && secondsLeft > 5 && bonusCount == 0) {
            val dialog = createReviveDialog()
            dialog.reviveType = StringDecoder.decode(byteArrayOf(), "")
            dialog.eventLabel = adPlacement
            // Both dialogs get 5500 ms. Choosing 1 counts the revive and waits for an ad, while
            // any other choice ends the round.
            dialog.millisInFuture = 5500

            dialog.callback = { which ->
                if (which == 1) {
                    rewardCount++
                    loadAndWaitAd()
                } else {
                    resetGameView()
                }
            }
        } else if (bonusCount == 0 && score >= 5 && secondsLeft == 0) {
            val dialog = createReviveDialog()
            dialog.reviveType = StringDecoder.decode(byteArrayOf(), "")
            dialog.eventLabel = adPlacement
            dialog.millisInFuture = 5500
            dialog.extraSeconds = maxCountdown
            dialog.callback = { which ->
                if (which == 1) {
                    bonusCount++
                    loadAndWaitAd()
                } else {
                    resetGameView()
                }
            }
        } else {
            resetGameView()
        }
    }

    private fun finishRound() {
        showCollectDialog()
    }

    /**
     * A failed ad load ends the round as if the revive had been declined.
     */
    override fun onLoadTimeout() {
        super.onLoadTimeout()
        resetGameView()
    }

    /**
     * Shows the reward ad only when a revive is pending and the ad has not already been watched.
     */
    override fun onAdLoaded() {
        super.onAdLoaded()
        if (rewardCount > 0 || bonusCount > 0) {
            if (!isAdWatched) {
                rewardAd?.show()
            }
        }
    }

    /**
     * A watched ad for a pending revive restarts the timer once the countdown dialog is dismissed,
     * keeping the score. The restart uses maxCountdown after a bonus revive and the remaining
     * seconds otherwise. Any other close ends the round.
     */
    override fun onAdClosed() {
        super.onAdClosed()
        if (isAdWatched && (rewardCount > 0 || bonusCount > 0)) {
            createCountDownDialog().onDismissCallback = {
                startCountDown(if (bonusCount > 0) maxCountdown else secondsLeft)
            }
        } else {
            resetGameView()
        }
    }
}
