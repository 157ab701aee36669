// Stand-in for the in-house banner/native ad mediation library (package adkit; the app also imported it
// as adbase.*, ads.AdBannerHelper, banner.*, i.* and under other names for its ad and listener types),
// which is not in the tree: the members the app calls. A banner request puts the library's ad layout
// (res/layout/adkit_banner.xml; its ids are those the app's holder looks up) into the app's container,
// unless the container already holds those views (a native ad layout of the app's own), makes the ad view
// of the first allowed network through the app's registered factory and loads it. Once loaded, the ad
// is bound into the request's holder (bindView). The networks are stand-ins that fill only when a test
// asks them to.
package adkit

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.altarel.cash.free.icash.R

/** One ad of a network, as the mediation layer sees it. */
abstract class AdView<out T : AdHolder>(@JvmField val mContext: Context, @JvmField val placementId: String) {
    @JvmField var name: String = ""
    @JvmField var format: String? = null
    @JvmField var unitId: String = placementId
    @JvmField var isCustom: Boolean = false
    @JvmField var source: String = ""
    @JvmField var sizeType: Int = 0
    internal var request: AdBannerHelper.BannerRequest? = null

    abstract fun getName(): String
    open fun getRequestParams(): Map<String, String> = emptyMap()
    open fun bindView(holder: AdHolder) {}
    open fun unbindView(holder: AdHolder?) {}
    open fun setUpAdView(params: AdParams?) {}
    open fun recycle() {}
    fun onLoaded() {
        request?.show(this)
        AdBannerHelper.dispatch(request) { it.loaded(request?.container, this) }
    }
    fun onFailed(code: Int, message: String) {
        AdBannerHelper.dispatch(request) { it.failed(request?.container, this, code, message) }
    }
    fun notifyOpened(view: View?) { AdBannerHelper.dispatch(request) { it.opened(view, this) } }
}

abstract class AdBanner(context: Context, placementKey: String) : AdView<Nothing>(context, placementKey)

class AdParams

/** Holds the views that an ad is bound into. */
open class AdHolder(val helper: AdBannerHelper, val view: View, val isRoot: Boolean) {
    var adFilled = false
    var adShown = false
    open fun findViews() {}
    open fun onPostBind() {}
    open fun recycle() {}
}

abstract class AdViewFactory {
    abstract fun createAdView(context: Context, adType: Int, unitId: String, useMax: Boolean): AdView<*>?
    abstract fun createNativeView(helper: AdBannerHelper, recycler: View, useMax: Boolean): AdHolder
}

/** Events of a banner; each event comes under every name that the app's listeners use. */
interface AdListener {
    fun onAdLoaded(view: View?, adData: AdView<*>?) {}
    fun onAdShow(view: View?, adData: AdView<*>?) {}
    fun onLoaded(view: View?, adData: AdView<*>?) {}

    fun onAdFailedToLoad(view: View?, adData: AdView<*>?, error: Any?, requestedType: String?) {}
    fun onAdFailed(view: View?, adData: AdView<*>?, error: Any?, message: String?) {}
    fun onFailed(view: View?, adData: AdView<*>?, error: Any?, message: String?) {}

    fun onAdImpression(view: View?, adData: AdView<*>?) {}
    fun onAdExposure(view: View?, adData: AdView<*>?) {}
    fun onShown(view: View?, adData: AdView<*>?) {}

    fun onAdClicked(view: View?, adData: AdView<*>?) {}
    fun onAdClick(view: View?, adData: AdView<*>?) {}
    fun onClicked(view: View?, adData: AdView<*>?) {}
    fun onAdOpened(view: View?, adData: AdView<*>?) {}
    fun onAdLeftApplication(view: View?, adData: AdView<*>?) {}

    fun onAdClosed(view: View?, adData: AdView<*>?) {}
    fun onAdClose(view: View?, adData: AdView<*>?) {}
    fun onAdDismissed(view: View?, adData: AdView<*>?) {}
    fun onClosed(view: View?, adData: AdView<*>?) {}
}

internal fun AdListener.loaded(view: View?, ad: AdView<*>?) {
    onAdLoaded(view, ad)
    onAdShow(view, ad)
    onLoaded(view, ad)
}

internal fun AdListener.failed(view: View?, ad: AdView<*>?, error: Any?, message: String?) {
    onAdFailedToLoad(view, ad, error, message)
    onAdFailed(view, ad, error, message)
    onFailed(view, ad, error, message)
}

internal fun AdListener.opened(view: View?, ad: AdView<*>?) {
    onAdOpened(view, ad)
    onAdClicked(view, ad)
    onAdClick(view, ad)
    onClicked(view, ad)
}

/** Loads banners for placements into the app's containers. */
class AdBannerHelper {
    /** This helper's listener (besides the app-wide one). */
    var listener: AdListener? = null

    @JvmName("setBannerListener")
    fun setListener(listener: AdListener) { this.listener = listener }

    /** A banner request for a placement. */
    fun load(placement: String, useMax: Boolean) = BannerRequest(placement, useMax)

    /** The settings of one banner request, then the container it loads into. */
    inner class BannerRequest internal constructor(val placement: String, val useMax: Boolean) {
        var autoRefresh = false
            private set
        var closeable = false
            private set
        var autoShow = false
            private set
        var preload = false
            private set
        var loop = false
            private set
        var fullWidth = false
            private set
        internal var container: View? = null
        private var holder: AdHolder? = null
        internal val helper: AdBannerHelper get() = this@AdBannerHelper

        fun setAutoRefresh(enabled: Boolean) = apply { autoRefresh = enabled }
        fun setCloseable(enabled: Boolean) = apply { closeable = enabled }
        fun setAutoShow(enabled: Boolean) = apply { autoShow = enabled }
        fun setPreload(enabled: Boolean) = apply { preload = enabled }
        fun setLoop(enabled: Boolean) = apply { loop = enabled }
        fun setFullWidth(enabled: Boolean) = apply { fullWidth = enabled }

        /** Makes the first allowed network's ad view for the placement and loads it into the container. */
        fun into(view: View?) {
            holder = null
            container = view
            val context = view?.context
            val viewFactory = factory
            val ad = if (view !is ViewGroup || context == null || viewFactory == null) null
            else (allowedTypes + fallbackTypes).asSequence().distinct()
                .mapNotNull { viewFactory.createAdView(context, it, placement, useMax) }.firstOrNull()
            if (ad == null) {
                dispatch(this) { it.failed(view, null, NO_NETWORK, "no ad network for this placement") }
                return
            }
            ad.request = this
            holder = viewFactory!!.createNativeView(helper, adRoot(view as ViewGroup), useMax).also { it.findViews() }
            ad.setUpAdView(null)
        }

        /** The container itself if it holds ad views of the app's own, else the library's ad layout put afresh into it. */
        private fun adRoot(group: ViewGroup): View {
            if (group.findViewById<View>(R.id.ad_banner_view) != null && group.findViewWithTag<View>(LAYOUT_TAG) == null) return group
            group.removeAllViews()
            return LayoutInflater.from(group.context).inflate(R.layout.adkit_banner, group, false).also {
                it.tag = LAYOUT_TAG
                group.addView(it)
            }
        }

        /** Puts a loaded ad into the request's holder. */
        internal fun show(ad: AdView<*>) {
            holder?.let { ad.bindView(it) }
        }
    }

    companion object {
        /** Error code of a request with no network to serve it. */
        const val NO_NETWORK = -1
        private const val LAYOUT_TAG = "adkit_banner"

        private var eventListener: AdListener? = null
        private var factory: AdViewFactory? = null
        var allowedTypes = IntArray(0)
            private set
        var fallbackTypes = IntArray(0)
            private set

        fun initialize(context: Context, allowed: IntArray, fallback: IntArray) {
            allowedTypes = allowed
            fallbackTypes = fallback
        }

        fun registerViewFactory(viewFactory: AdViewFactory) { factory = viewFactory }
        fun setAdEventListener(listener: AdListener) { eventListener = listener }

        internal fun dispatch(request: BannerRequest?, event: (AdListener) -> Unit) {
            request?.helper?.listener?.let(event)
            eventListener?.let(event)
        }
    }
}
