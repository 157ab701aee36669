package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import banner.AdBannerHelper
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.module.AdVideoActivity
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import ad.adapters.AppLogger
import navigation.ActivityLauncher
import strings.StringDecoder
import app.audio.Analytics

class GameTimesCoolingDialog : IBaseDialog() {
    var name: String? = null
    override fun getLayoutResId(): Int = R.layout.coolin_down_dialog

    private val collectButton: CollectButtonView? by lazy { rootView?.findViewById<CollectButtonView>(R.id.add_play_game_times) }
    private val closeIcon: View? by lazy { rootView?.findViewById<View>(com.paypal.cash.design.icashpro.R.id.closeIv) }
    private val bannerAdView: FrameLayout? by lazy { rootView?.findViewById<FrameLayout>(com.paypal.cash.design.icashpro.R.id.bannerAdView) }

    private var adHelper = AdBannerHelper()

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        activity?.let { context -> Analytics.trackEvent(context, StringDecoder.decode(byteArrayOf(), "")) }
        collectButton?.setOnClickListener {
            activity?.let { context -> Analytics.trackEvent(context, StringDecoder.decode(byteArrayOf(), "")) }
            AppLogger.logWithName(AppLogger.getLevelDebug(), name)
            ActivityLauncher.startActivity(requireActivity(), AdVideoActivity::class.java, emptyArray<Pair<String, Any?>>())
            dismissAllowingStateLoss()
        }

        closeIcon?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun onResume() {
        super.onResume()
        loadBannerAd()
    }

    private fun loadBannerAd() {
        adHelper.prepare(StringDecoder.decode(byteArrayOf(), ""), false)
            .setRefreshable(true)
            .setCloseable(true)
            .attachTo(bannerAdView)
    }
}
