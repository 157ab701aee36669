/*
 * Shows a completion dialog whose two text views are filled with the quota maximum from AppState
 * preferences, and whose yes and close buttons dismiss it. A banner ad is loaded through
 * AdBannerHelper with auto-show and looping turned on. The load and failure callbacks then show or
 * hide the banner container.
 */
package com.altarel.cash.free.icash.ui.dialog

import adkit.AdView
import adkit.AdBannerHelper
import adkit.AdListener
import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.catalog.AppState
import com.altarel.cash.free.icash.R
import strings.StringDecoder

class DoneDialog : IBaseDialog() {
  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)
    loadBannerAd()

    yesButton?.setOnClickListener { dismiss() }
    closeView?.setOnClickListener { dismiss() }
    myCoinView?.text = getString(R.string.well_done_you_have_played_100_times, AppState.preferences.quota.max)
    toMainPageView?.text = getString(R.string.more_coins_tomorrow, AppState.preferences.quota.max)
  }

  private fun loadBannerAd() {
    // The listener is set before load so that loaded and failed results can switch the container's
    // visibility.
    bannerAdHelper.setListener(object : AdListener {
      override fun onAdClicked(view: View?, ad: AdView<*>?) {
      }

      override fun onAdLeftApplication(view: View?, ad: AdView<*>?) {
      }

      override fun onAdOpened(view: View?, ad: AdView<*>?) {
      }

      override fun onAdLoaded(view: View?, ad: AdView<*>?) {
        bannerAdView?.visibility = View.VISIBLE
      }

      override fun onAdFailed(view: View?, ad: AdView<*>?, error: Any?, message: String?) {
        bannerAdView?.visibility = View.GONE
      }
    })
    bannerAdHelper.load(StringDecoder.decode(byteArrayOf(), ""), false)
      .setAutoShow(true)
      .setLoop(true)
      .into(bannerAdView)
  }

  /**
   * These lazy views are first read inside onActivityCreated. If rootView is still null at that
   * moment, the null stays cached for the dialog's lifetime.
   */
  private val bannerAdView by lazy {
    rootView?.findViewById<View>(R.id.bannerAdView)
  }

  private val yesButton by lazy { rootView?.findViewById<View>(R.id.yesButton) }

  private val closeView by lazy {
    rootView?.findViewById<View>(R.id.closeIv)
  }

  private val myCoinView by lazy { rootView?.findViewById<TextView>(R.id.myCoinTv) }

  private val toMainPageView by lazy { rootView?.findViewById<TextView>(R.id.toMainPage) }

  /**
   * Created eagerly with the dialog, unlike the lazy views, so it already exists when loadBannerAd
   * runs.
   */
  private val bannerAdHelper = AdBannerHelper()
  override fun getLayoutResId() = R.layout.lucky_spin_over_dialog

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
