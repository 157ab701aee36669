/*
 * Runs a three-reel slot screen. Tapping start asks the view model for a spin, and the observed
 * prize picks the path. One kind of result goes straight to a collect dialog; another spins the
 * reels and opens the dialog after a fixed delay. isBackDisabled blocks both the back button and
 * repeat taps from the tap until the dialog opens or a send fails. The dialog's result closes it
 * and opens the ad video screen.
 */
package com.altarel.cash.free.icash.ui.module.fruitslot

import ad.adapters.AppLogger
import android.graphics.Color
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseGameActivity
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.module.AdVideoActivity
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import kotlinx.android.synthetic.main.fruit_slot_activity.*
import strings.StringDecoder
import navigation.ActivityLauncher

class FruitSlotActivity : BaseGameActivity<FruitSlotViewModel>() {
    override fun getLayoutId() = R.layout.fruit_slot_activity
    override fun afterInit() {
        observeLiveData(viewModel.prizeLiveData, {
            // Rank 2 shows the dialog at once, without double reward. Rank 1 does nothing, so
            // isBackDisabled stays set. Any other rank spins the reels to the reward ids.
            if (it.rank == 2) {
                coinCount = it.credit
                showCollectDialog(false, true)
            } else if (it.rank != 1) {
                coinCount = it.credit
                startReels(it.rewardIds)
            }
        })
        observeLiveData(viewModel.messageLiveData, {
            // The cooling header falls back to a maximum of 5 when the welcome metadata has no
            // activity max.
            MainViewModel.balanceEntries[StringDecoder.decode(byteArrayOf(), "")]?.also { item ->
                headerView?.updateCoolingTime(item.startTime, item.left, WelcomeViewModel.welcomeData?.meta?.activity?.max ?: 5)
            }
        })
        // No prize follows a failed send, so this is the only place that unblocks back and the
        // start button in that case.
        observeLiveData(viewModel.sendFailedLiveData, { isBackDisabled = false })
    }

    override fun bindBackButton() {
        super.bindBackButton()
        appbar.setBackgroundColor(resources.getColor(R.color.bg_slot))
        titleTv.text = getString(R.string.christmas_slot)
    }

    override fun initData() {
        super.initData()
        level = intent.getIntExtra(StringDecoder.decode(byteArrayOf(), ""), 0)
        adPlacement = StringDecoder.decode(byteArrayOf(), "")
        initHeader(level, adPlacement)
    }

    override fun initHeader(gameLevel: Int, placement: String) {
        super.initHeader(gameLevel, placement)
        MainViewModel.balanceEntries[placement]?.also { item ->
            headerView?.updateCoolingTime(item.startTime, item.left)
        }
    }

    override fun initListeners() {
        super.initListeners()
        startCiv.setOnClickListener {
            // A spin starts only when none is in progress and showCoolingDialog returns false.
            if (!isBackDisabled && !showCoolingDialog(StringDecoder.decode(byteArrayOf(), ""), isBackDisabled)) {
                // Clearing coinCount keeps the credit of an earlier prize out of the next dialog.
                coinCount = 0
                viewModel.requestSpin()
                isBackDisabled = true
            }
        }
    }

    private fun startReels(rewardIds: List<Int>) {
        // With fewer than three ids, both the reels and the delayed dialog are skipped, so
        // isBackDisabled stays true.
        if (rewardIds.size < 3) return
        autoScrollRsv.setStopPosition(rewardIds[0])
        autoScrollRsv.startAutoScroll()
        autoScrollRsv1.setStopPosition(rewardIds[1])
        // The reels start 0, 200 and 400 ms apart, so they stop in order.
        autoScrollRsv1.startAutoScroll(200)
        autoScrollRsv2.setStopPosition(rewardIds[2])
        autoScrollRsv2.startAutoScroll(400)
        // Show the result once all reels have had time to stop
        startCiv.postDelayed({ showCollectDialog(true, false) }, 5000)
    }

    private fun showCollectDialog(doubleRewardEnabled: Boolean, hasDoubleBonus: Boolean) {
        prepareAds()
        // Opening the dialog ends the round, so back and the start button work again.
        isBackDisabled = false
        CollectDialog().apply {
            coin = coinCount
            showHint = true
            this.doubleRewardEnabled = doubleRewardEnabled
            this.hasDoubleBonus = hasDoubleBonus
            // The dialog is dismissed and a warning is logged before the ad video screen opens.
            onResultListener = { dismissAllowingStateLoss(); AppLogger.logWithLevel(AppLogger.levelWarn, StringDecoder.decode(byteArrayOf(), "")); ActivityLauncher.launch(this@FruitSlotActivity, AdVideoActivity::class.java) }
        }.show(this)
    }
}
