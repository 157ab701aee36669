/*
 * Runs the daily check-in screen. Tapping the check-in view either asks CheckInViewModel to check
 * in or, while a wait is still running, shows a toast with the time left. The end of the wait
 * comes first from WelcomeViewModel in onPostCreate and later from each check-in status reply. A
 * check-in info reply opens a collect dialog with the coin amount; closing it may raise a stored
 * counter and ask for a rating. A banner ad is loaded after setup.
 */
package com.altarel.cash.free.icash.ui.module.daily

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import adkit.AdBannerHelper
import app.audio.AppHelper
import app.audio.showToast
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseActivity
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.RatingStarDialog
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.CheckInView
import strings.StringDecoder

class CheckInActivity : BaseActivity<CheckInViewModel>() {
    /**
     * The end of the wait as an absolute time in epoch milliseconds. A value of 0 means there is
     * no wait, so the next tap checks in.
     */
    private var endMillis = 0L
    private var bannerAd = AdBannerHelper()

    override fun getLayoutId() = R.layout.check_in_activity

    override fun initView() {
        findViewById<TextView>(R.id.titleTv).setText(R.string.daily_check_in)
        findViewById<ImageView>(R.id.backIv).setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // A null message shows nothing; otherwise the message text is read as the coin count.
        observeLiveData(this.viewModel.checkInInfo, { notice ->
            val coin = notice.message ?: return@observeLiveData
            showCollectDialog(coin.toInt())
        })

        observeLiveData(this.viewModel.checkInStatus, { summary ->
            summary.detail?.quota?.remaining?.let {
                updateCountDown(it)
            }
        })
    }

    override fun afterInit() {
        super.afterInit()
        val rootBar = findViewById<RelativeLayout>(R.id.appbar)
        rootBar.setBackgroundColor(Color.TRANSPARENT)
        loadBannerAd()
    }

    override fun onPostCreate() {
        super.onPostCreate()
        // Falls back to 0 when no welcome data is held. This hides the countdown until a status
        // reply arrives.
        updateCountDown(
            WelcomeViewModel.welcomeData?.detail?.quota?.remaining ?: 0
        )
    }

    override fun initListeners() {
        super.initListeners()
        findViewById<CheckInView>(R.id.checkInView).setOnClickListener {
            CashApp.accessor.clickFeedback().perform()

            findViewById<CheckInView>(R.id.checkInView).addCircle()
            // When endMillis is 0 this value is negative, so a tap made before any wait is known
            // sends the check-in.
            val remainingMillis = endMillis - System.currentTimeMillis()
            if (remainingMillis <= 0L) {
                viewModel.checkIn()
            } else {
                showToast(
                    getString(
                        R.string.check_in_later,
                        AppHelper.formatDuration(remainingMillis, true)
                    )
                )
            }
        }
    }

    private fun showCollectDialog(coin: Int) {
        val collectDialog = CollectDialog()
        collectDialog.collectEnabled = shouldShowCollectDialog()
        collectDialog.coin = coin
        // Reads the dialog's flag at close time. When collecting is off, it counts this check-in
        // and asks for a rating.
        collectDialog.onCloseCallback = {
            if (!collectDialog.collectEnabled) {
                incrementCheckInCount()
                val dialog = RatingStarDialog()
                dialog.show(this)
            }
        }
        collectDialog.show(this)
    }

    /**
     * The value is read as epoch seconds because it is compared with the current clock; for
     * example, 1,000 seconds becomes 1,000,000 ms. The label shows the span from now until that
     * end.
     */
    private fun updateCountDown(endSeconds: Int) {
        if (endSeconds == 0) {
            endMillis = 0L
            findViewById<RelativeLayout>(R.id.countDownView).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.countDownView).visibility = View.VISIBLE
            endMillis = endSeconds * 1000L
            findViewById<TextView>(R.id.itemTitleTv).setText(
                AppHelper.formatDuration(endMillis - System.currentTimeMillis(), true)
            )
        }
    }

    private fun loadBannerAd() {
        bannerAd.load(
            StringDecoder.decode(byteArrayOf(), ""), false
        ).setPreload(true).setAutoRefresh(true)
            .into(findViewById<FrameLayout>(R.id.bannerAdView))
    }

    /**
     * Reads the count, then writes back one more under the same decoded key that getCheckInCount
     * uses.
     */
    private fun incrementCheckInCount() {
        val count = getCheckInCount()
        AppHelper.setInt(
            this,
            StringDecoder.decode(byteArrayOf(), ""),
            count + 1
        )
    }

    private fun getCheckInCount(): Int {
        return AppHelper.getInt(
            this,
            StringDecoder.decode(byteArrayOf(), ""),
            0
        )
    }

    /**
     * Returns false only when the stored count is 2 or less and the stored flag is unset or false.
     * Traced with the flag unset: counts 0, 1 and 2 each give false, and each close raises the
     * count. After three closes the count is 3, and from then on the dialog opens with collecting
     * on.
     */
    private fun shouldShowCollectDialog(): Boolean {
        val checkInCount = getCheckInCount()
        if (checkInCount <= 2) {
            val coinAdded = AppHelper.getBoolean(
                this,
                StringDecoder.decode(byteArrayOf(), ""),
                false
            )
            if (!coinAdded) {
                return false
            }
        }
        return true
    }
}
