/*
 * Creates a Google Mobile Ads banner, relays its ad events to the AdBanner base class, and moves
 * the banner into a NativeAdHolder's container when bound. setUpAdView must run before binding: it
 * builds the AdView and requests an ad at once. attachBanner changes nothing until that AdView
 * exists. Unbinding calls clearView, which has no body, and recycle destroys the AdView.
 */
package ads

import adkit.AdBanner
import adkit.AdHolder
import adkit.AdParams
import android.content.Context
import android.view.View
import android.view.ViewGroup
import strings.StringDecoder
import com.ads.AdTracker
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import logging.Logger

class AdMobBanner(context: Context, placementKey: String) : AdBanner(context, placementKey) {
    private var adView: AdView? = null
    private val TAG = StringDecoder.decode(byteArrayOf(), "")

    override fun getName(): String {
        return StringDecoder.decode(byteArrayOf(), "")
    }

    override fun getRequestParams(): Map<String, String> {
        return AdTracker.config.params
    }

    override fun bindView(holder: AdHolder) {
        attachBanner(holder as NativeAdHolder?)
    }

    override fun unbindView(holder: AdHolder?) {
        clearView(holder as NativeAdHolder?)
    }

    override fun setUpAdView(params: AdParams?) {
        super.setUpAdView(params)
        adView = AdView(mContext)
        // The size is found by indexing BannerSizes.adSizes() with the base class's sizeType, and
        // the unit id comes from the base class's unitId.
        adView?.adSize = BannerSizes.adSizes()[sizeType] as AdSize?
        adView?.adUnitId = unitId

        // Every callback logs and calls super. Only load failure, opening and loading go on to the
        // base class, through onFailed with the error code and an empty message,
        // notifyOpened(null) and onLoaded().
        adView?.adListener = object : AdListener() {
            override fun onAdImpression() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                super.onAdImpression()
            }

            override fun onAdLeftApplication() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                super.onAdLeftApplication()
            }

            override fun onAdClicked() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                super.onAdClicked()
            }

            override fun onAdFailedToLoad(i: Int) {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                super.onAdFailedToLoad(i)
                onFailed(i, "")
            }

            override fun onAdClosed() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                super.onAdClosed()
            }

            override fun onAdOpened() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                super.onAdOpened()
                notifyOpened(null)
            }

            override fun onAdLoaded() {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                super.onAdLoaded()
                onLoaded()
            }
        }
        // The request goes out during setup, so onAdLoaded or onAdFailedToLoad may fire before any
        // holder is bound.
        adView?.loadAd(AdRequest.Builder().build())
    }

    // Hides the loading views and moves the banner AdView into the holder's container.
    fun attachBanner(holder: NativeAdHolder?) {
        // The base class is told about the bind only for a non-null holder, but the AdView is
        // still checked below.
        if (holder != null) super.bindView(holder)
        // If setUpAdView has not run, the holder is left untouched and onPostBind is not called.
        if (adView != null) {
            if (holder != null) {
                holder.adFilled = true
            }
            if (holder != null) {
                holder.adShown = true
            }
            if (holder?.loadingView != null) {
                holder?.loadingView?.visibility = View.GONE
                // The holder's ad view is hidden here but shown again below whenever a banner
                // container exists.
                holder?.adView?.visibility = View.GONE
            }
            if (holder?.bannerContainer != null) {
                holder?.bannerContainer?.visibility = View.VISIBLE
                holder?.adView?.visibility = View.VISIBLE
                // Earlier children are removed so the container holds only this banner.
                if (holder?.bannerContainer?.childCount!! > 0 && holder != null) {
                    holder.bannerContainer?.removeAllViews()
                }
                // A view can have only one parent, and addView throws if the AdView is still
                // attached elsewhere, for example after an earlier bind to another holder.
                if (adView?.parent != null) {
                    (adView?.parent as ViewGroup).removeView(adView)
                }
                holder?.bannerContainer?.addView(adView)
            }
            // Runs only once the AdView exists, after the banner has been placed.
            holder?.onPostBind()
        }
    }

    fun clearView(holder: NativeAdHolder?) {}

    override fun recycle() {
        super.recycle()
        if (adView != null) {
            adView!!.destroy()
        }
    }
}
