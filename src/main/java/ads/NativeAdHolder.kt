/*
 * Holds the views of one ad item layout, which findViews looks up once from the holder's root
 * view. AdMobBanner reads the loading view, the ad view and the banner container through the
 * public getters. The app name, description, icon, image, rating, call-to-action and ad choices
 * views are private and are only assigned here. After findViews the loading view is visible and
 * the ad view is invisible, until a bind changes them.
 */
package ads

import adkit.AdBannerHelper
import adkit.AdHolder
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.altarel.cash.free.icash.R

class NativeAdHolder(bannerHelper: AdBannerHelper, view: View, isRoot: Boolean) :
    AdHolder(bannerHelper, view, isRoot) {
    private var mLoadingView: View? = null
    private var adViewContainer: View? = null
    val loadingView: View?
        get() = mLoadingView
    val adView: View?
        get() = adViewContainer

    /**
     * Only findViews assigns this. It stays null if the layout has no ad_banner_view, and then
     * AdMobBanner skips placing the banner.
     */
    var bannerContainer: ViewGroup? = null
        private set
    private var appNameText: TextView? = null
    private var descriptionText: TextView? = null
    private var iconImage: ImageView? = null
    private var advertisingImage: ImageView? = null
    private var ratingBar: RatingBar? = null
    private var callToActionText: TextView? = null
    private var adChoicesContainer: ViewGroup? = null
    private var unifiedAdView: UnifiedNativeAdView? = null
    /**
     * Any id missing from the layout makes findViewById return null, so each field may be null and
     * the visibility changes below are guarded.
     */
    public override fun findViews() {
        mLoadingView = view.findViewById(R.id.ad_loading_view)
        adViewContainer = view.findViewById(R.id.ad_view)
        bannerContainer = view.findViewById(R.id.ad_banner_view)
        appNameText = view.findViewById(R.id.ad_app_name_tv)
        descriptionText = view.findViewById(R.id.ad_app_description_tv)
        iconImage = view.findViewById(R.id.ad_icon_iv)
        advertisingImage = view.findViewById(R.id.ad_advertising_iv)
        ratingBar = view.findViewById(R.id.ad_rating_bar)
        callToActionText = view.findViewById(R.id.ad_cat_btn_tv)
        if (mLoadingView != null) {
            mLoadingView!!.visibility = View.VISIBLE
        }
        if (adViewContainer != null) {
            // INVISIBLE, unlike GONE, keeps the ad view's space in the layout while the loading
            // view shows.
            adViewContainer!!.visibility = View.INVISIBLE
        }
        adChoicesContainer = view.findViewById(R.id.ad_choices_container)
        // The ad_view container is used as the unified ad view when it is one. Otherwise a
        // separate ad_admob_unified_adview is looked up, which may also be absent.
        if (adViewContainer != null && adViewContainer is UnifiedNativeAdView) {
            unifiedAdView = adViewContainer as UnifiedNativeAdView?
        } else {
            //admob
            unifiedAdView = view.findViewById(R.id.ad_admob_unified_adview)
        }
    }

    override fun onPostBind() {
        super.onPostBind()
    }

    override fun recycle() {
        super.recycle()
    }
}
