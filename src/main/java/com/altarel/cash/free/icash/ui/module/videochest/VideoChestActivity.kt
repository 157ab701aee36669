/*
 * Shows four video chests and lets the user open one of them. A tap on a chest plays a sound if
 * sound is enabled, reveals the coin amounts under all four chests, highlights the tapped chest
 * and opens a collect dialog. Closing that dialog closes the screen after a delay. The amounts
 * come from GameConfig.counts, and the first entry is the coin the user collects. rewardPending
 * turns away every tap after the first.
 */
package com.altarel.cash.free.icash.ui.module.videochest

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.audio.SoundPlayer
import app.catalog.GameConfig
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseActivity
import com.altarel.cash.free.icash.ui.base.BaseViewModel
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.view.CheckInView
import strings.StringDecoder

class VideoChestActivity : BaseActivity<BaseViewModel>() {

    /**
     * The three view lists share their order, so index i in each list belongs to chest i.
     */
    private val chestViews by lazy {
        listOf<CheckInView>(findViewById(R.id.videoChestView1),
                findViewById(R.id.videoChestView2),
                findViewById(R.id.videoChestView3),
                findViewById(R.id.videoChestView4))
    }

    private val chestImageViews by lazy {
        listOf<ImageView>(findViewById(R.id.videoChestIv1),
                findViewById(R.id.videoChestIv2),
                findViewById(R.id.videoChestIv3),
                findViewById(R.id.videoChestIv4))
    }

    private val coinNumViews by lazy {
        listOf<TextView>(findViewById(R.id.coinNumTv1),
                findViewById(R.id.coinNumTv2),
                findViewById(R.id.coinNumTv3),
                findViewById(R.id.coinNumTv4))
    }


    /**
     * Empty until the first tap, then filled from GameConfig.counts. It must hold at least four
     * values, because updateViews reads indices 0 to 3.
     */
    private var rewardValues: MutableList<Int> = mutableListOf()

    private val openBoxSound by lazy { SoundPlayer(this, R.raw.open_box) }
    /**
     * Set after the dialog is shown and never cleared, so only one chest can be opened on each
     * visit to this screen.
     */
    private var rewardPending = false
    private val mainViewModel: MainViewModel by lazy {
        ViewModelProviders.of(this).get(MainViewModel::class.java)
    }

    override fun afterInit() {
        // A coin change redraws in initial mode, which only resets the circle colours and clears
        // any highlight.
        observeLiveData(mainViewModel.coinLiveData, { updateViews(true) })
    }

    override fun initData() {

    }

    override fun initView() {
        super.initView()
        findViewById<ImageView>(R.id.backIv).setOnClickListener { finish() }
        for (i in chestViews.indices) {
            chestViews[i].setOnClickListener(ChestClickListener(i))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.video_chest_activity
    }

    override fun onPostCreate() {
        super.onPostCreate()
        updateViews(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This touches the lazy player, so it creates one here even if no chest was ever opened.
        openBoxSound.stop()
    }

    /**
     * With initUI true, all four circles are painted in the plain colour and pos is ignored. With
     * false, the chest images are hidden, the amounts are shown and only the chest at pos is
     * highlighted.
     */
    private fun updateViews(initUI: Boolean, pos: Int = 0) {
        if (!initUI) {
            chestImageViews.forEach {
                it.visibility = View.GONE
            }
            coinNumViews.forEach {
                it.visibility = View.VISIBLE
            }
            chestViews.forEach {
                it.setBackgroundCircleColor(resources.getColor(R.color.video_chest_circle))
            }
            chestViews[pos].setBackgroundCircleColor(resources.getColor(R.color.video_chest_circle_selected))
            for (i in coinNumViews.indices) {
                coinNumViews[i].text = "" + rewardValues[i]
            }
        } else {
            // These look up the same four views that chestViews holds, by id.
            findViewById<CheckInView>(R.id.videoChestView1).setBackgroundCircleColor(resources.getColor(R.color.video_chest_circle))
            findViewById<CheckInView>(R.id.videoChestView2).setBackgroundCircleColor(resources.getColor(R.color.video_chest_circle))
            findViewById<CheckInView>(R.id.videoChestView3).setBackgroundCircleColor(resources.getColor(R.color.video_chest_circle))
            findViewById<CheckInView>(R.id.videoChestView4).setBackgroundCircleColor(resources.getColor(R.color.video_chest_circle))

        }


    }

    inner class ChestClickListener(private val index: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (rewardPending) {
                return
            }
            if (CashApp.accessor.isSoundEnabled()) {
                openBoxSound.play()
            }
            findViewById<TextView>(R.id.videoChestRewardTv).apply {
                text = getString(R.string.video_chest_success)
            }
            val dialog = CollectDialog()
            // The list is rebuilt from the config on every tap. Example: with counts [10, 20, 30,
            // 40] and index 2, the swap gives [30, 20, 10, 40], so the tapped chest shows the
            // collected 10.
            rewardValues = GameConfig.counts.toMutableList()
            dialog.coin = GameConfig.counts[0]
            // The tapped chest shows the collected coin; its former value moves to the first slot
            rewardValues[0] = rewardValues[index]
            rewardValues[index] = dialog.coin
            updateViews(false, index)

            // Posted on the tapped chest's view, so the screen finishes 2000 ms after the dialog
            // is closed.
            dialog.onCloseCallback = {
                dialog.dismissAllowingStateLoss()
                chestViews[index].postDelayed({
                    finish()
                }, 2000)
            }
            dialog.show(this@VideoChestActivity)
            // Set only after the dialog is shown, and from then on the check at the top of onClick
            // ignores any further tap.
            rewardPending = true
        }
    }

}
