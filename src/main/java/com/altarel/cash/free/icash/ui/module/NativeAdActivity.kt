package com.altarel.cash.free.icash.ui.module

import adkit.AdBannerHelper
import adkit.AdListener
import adkit.AdView
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import ads.BannerAdConfig
import ads.NativeAdHolder
import com.altarel.cash.free.icash.R

/** Shows a native ad: the ad holder's views, loading until an ad fills its banner container. */
class NativeAdActivity : AppCompatActivity() {
    private val adHelper = AdBannerHelper()
    private var holder: NativeAdHolder? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ad_native_activity)
        val adHolder = NativeAdHolder(adHelper, findViewById(android.R.id.content), true)
        adHolder.findViews()
        holder = adHolder

        adHelper.setListener(object : AdListener {
            override fun onAdFailedToLoad(view: View?, adData: AdView<*>?, error: Any?, requestedType: String?) {
                adHolder.loadingView?.visibility = View.GONE
            }
        })
        adHelper.load(BannerAdConfig.RECT_BANNER_ID, false).into(adHolder.bannerContainer)
    }

    override fun onDestroy() {
        holder?.recycle()
        holder = null
        super.onDestroy()
    }
}
