// Stand-in for the in-house banner/native ad mediation library (package adkit), which is not in the
// tree: the members the app calls, loading no ads (every request ends as "no fill").
package adkit

import android.content.Context
import android.view.View

/** One ad of a network, as the mediation layer sees it. */
abstract class AdView<out T : NativeViewHolder>(@JvmField val mContext: Context, @JvmField val placementId: String) {
    @JvmField var name: String = ""
    @JvmField var format: String? = null
    @JvmField var unitId: String = placementId
    @JvmField var isCustom: Boolean = false
    @JvmField var source: String = ""
    @JvmField var sizeType: Int = 0
    private var listener: AdListener? = null

    abstract fun getName(): String
    open fun getRequestParams(): Map<String, String> = emptyMap()
    open fun bindView(holder: AdHolder) {}
    open fun unbindView(holder: AdHolder?) {}
    open fun setUpAdView(params: AdParams?) { listener = AdBannerHelper.eventListener }
    open fun recycle() {}
    fun onLoaded() { listener?.onAdLoaded(null, this) }
    fun onFailed(code: Int, message: String) { listener?.onAdFailedToLoad(null, this, code, message) }
    fun notifyOpened(view: View?) { listener?.onAdClicked(view, this) }
}

abstract class AdBanner(context: Context, placementKey: String) : AdView<Nothing>(context, placementKey)

class AdParams

/** Holds the views that an ad is bound into. */
open class AdHolder(val helper: AdBannerHelper, val view: View, val isRoot: Boolean) {
    var adFilled = false
    var adShown = false
    protected open fun findViews() {}
    open fun onPostBind() {}
    open fun recycle() {}
}
typealias NativeViewHolder = AdHolder

abstract class AdViewFactory {
    abstract fun createAdView(context: Context, adType: Int, unitId: String, useMax: Boolean): AdView<*>?
    abstract fun createNativeView(helper: AdBannerHelper, recycler: View, useMax: Boolean): NativeViewHolder
}

interface AdListener {
    fun onAdLoaded(view: View?, adData: AdView<*>?)
    fun onAdFailedToLoad(view: View?, adData: AdView<*>?, error: Any?, requestedType: String?)
    fun onAdClicked(view: View?, adData: AdView<*>?)
    fun onAdImpression(view: View?, adData: AdView<*>?)
    fun onAdClosed(view: View?, adData: AdView<*>?)
}

class AdBannerHelper {
    companion object {
        internal var eventListener: AdListener? = null
        private var factory: AdViewFactory? = null
        var allowedTypes = IntArray(0)
            private set

        fun initialize(context: Context, allowed: IntArray, fallback: IntArray) { allowedTypes = allowed }
        fun registerViewFactory(viewFactory: AdViewFactory) { factory = viewFactory }
        fun setAdEventListener(listener: AdListener) { eventListener = listener }
    }
}
