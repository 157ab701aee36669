/*
 * Builds the cooldown dialog, which has a collect button, a close icon and an auto-refreshing,
 * closeable banner ad. Clicking collect logs analytics, launches AdVideoActivity, then dismisses.
 * The views come lazily from rootView, which IBaseDialog sets in onCreateView, so they must not be
 * touched before the view exists. The banner is requested on every resume.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import adkit.AdBannerHelper
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.AdVideoActivity
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import ad.adapters.AppLogger
import navigation.ActivityLauncher
import strings.StringDecoder
import app.audio.Analytics

class GameTimesCoolingDialog : IBaseDialog() {
    /**
     * Passed to the debug log when collect is clicked; it may stay null.
     */
    var name: String? = null
    override fun getLayoutResId(): Int = R.layout.coolin_down_dialog

    /**
     * A lazy delegate caches its first result, so a lookup made while rootView is still null stays
     * null for the life of this dialog.
     */
    private val collectButton: CollectButtonView? by lazy { rootView?.findViewById<CollectButtonView>(R.id.add_play_game_times) }
    private val closeIcon: View? by lazy { rootView?.findViewById<View>(R.id.closeIv) }
    private val bannerAdView: FrameLayout? by lazy { rootView?.findViewById<FrameLayout>(R.id.bannerAdView) }

    private var adHelper = AdBannerHelper()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { context -> Analytics.trackEvent(context, StringDecoder.decode(byteArrayOf(), "")) }
        collectButton?.setOnClickListener {
            activity?.let { context -> Analytics.trackEvent(context, StringDecoder.decode(byteArrayOf(), "")) }
            AppLogger.logWithLevel(AppLogger.levelDebug, name)
            // The dialog is dismissed after the launch, so it is not left behind under the video
            // screen.
            ActivityLauncher.launch(requireActivity(), AdVideoActivity::class.java)
            dismissAllowingStateLoss()
        }

        closeIcon?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Each resume calls load again on the same helper, for example after returning from
        // AdVideoActivity.
        loadBannerAd()
    }

    private fun loadBannerAd() {
        adHelper.load(StringDecoder.decode(byteArrayOf(), ""), false)
            .setAutoRefresh(true)
            .setCloseable(true)
            .into(bannerAdView)
    }
}
