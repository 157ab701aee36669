/*
 * Builds banner views for the ad helper: createAdView returns an AdMobBanner only for ad type 3
 * requested without useMax, and createNativeView wraps the recycler in a NativeAdHolder.
 */
package ads

import adkit.AdBannerHelper
import adkit.AdHolder
import adkit.AdView
import adkit.AdViewFactory
import android.content.Context
import android.view.View

class BannerViewFactory : AdViewFactory() {

    override fun createAdView(context: Context, adType: Int, unitId: String, useMax: Boolean): AdView<NativeAdHolder>? {
        if (adType != 3 || useMax) return null
        return AdMobBanner(context, unitId)
    }

    override fun createNativeView(helper: AdBannerHelper, recycler: View, useMax: Boolean): AdHolder {
        return NativeAdHolder(helper, recycler, useMax)
    }
}
