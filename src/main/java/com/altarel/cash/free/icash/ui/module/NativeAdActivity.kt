package com.altarel.cash.free.icash.ui.module

import adkit.AdBannerHelper
import adkit.AdListener
import adkit.AdView
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import ads.BannerAdConfig
import com.altarel.cash.free.icash.R

/**
 * Shows a native ad: the ad library binds NativeAdHolder to this screen's ad views, which show the
 * loading view until an ad fills the banner container; a failed load only hides the loading view.
 */
class NativeAdActivity : AppCompatActivity() {
    private val adHelper = AdBannerHelper()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad_native_activity)
        adHelper.setListener(object : AdListener {
            override fun onAdFailedToLoad(view: View?, adData: AdView<*>?, error: Any?, requestedType: String?) {
                findViewById<View>(R.id.ad_loading_view).visibility = View.GONE
            }
        })
        adHelper.load(BannerAdConfig.RECT_BANNER_ID, false).into(findViewById<ViewGroup>(android.R.id.content))
    }
}
