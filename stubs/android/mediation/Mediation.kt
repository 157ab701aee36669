// Stand-in for the in-house interstitial mediation library (package mediation), which is not in the
// tree: it keeps the placements and adapters the app registers and hands their events on; the networks
// under the adapters are stand-ins too, which fill only when a test asks them to.
package mediation

import android.content.Context
import android.os.Handler
import android.os.Looper
import common.AdConfig

/** One network's interstitial for one placement. */
abstract class AdAdapter(@JvmField val mContext: Context, private val placementKey: String) {
    @JvmField val mainHandler = Handler(Looper.getMainLooper())
    @JvmField var disabled = false
    @JvmField var adUnitId: String = placementKey

    abstract fun getName(): String
    abstract fun show(): Boolean
    open fun hasCachedAd(): Boolean = false
    open fun getAdKeys(): Map<String, String>? = null
    open fun destroy() {}
    open fun loadAd() {}
    fun scheduleReload() {}

    fun getUnitId(): String = adUnitId
    fun getPlacementKey(): String = placementKey
    fun getNetworkName(): String = getName()

    fun notifyLoadStart() {}
    fun notifyLoaded() = AdSdk.dispatch { it.onAdLoaded(this) }
    fun notifyLoadFailed() = AdSdk.dispatch { it.onAdFailedToLoad(this) }
    fun notifyShown() = AdSdk.dispatch { it.onAdDisplayed(this) }
    fun notifyClicked() = AdSdk.dispatch { it.onAdClicked(this) }
    fun notifyClosed() = AdSdk.dispatch { it.onAdClosed(this) }
}

abstract class AdAdapterFactoryBase {
    abstract fun createAdapter(context: Context, placementType: Int, placementKey: String): AdAdapter?
}

interface AdEventListener {
    fun onAdLoaded(adapter: AdAdapter?)
    fun onAdFailedToLoad(adapter: AdAdapter?)
    fun onAdDisplayed(adapter: AdAdapter?)
    fun onAdClicked(adapter: AdAdapter?)
    fun onAdHidden(adapter: AdAdapter?)
    fun onAdClosed(adapter: AdAdapter?)
}

object AdSdk {
    private lateinit var context: Context
    private var types = IntArray(0)
    private var factory: AdAdapterFactoryBase? = null
    private val listeners = mutableListOf<AdEventListener>()
    val adapters = mutableMapOf<String, List<AdAdapter>>()
    var unitMap: Map<String, AdConfig> = emptyMap()

    /** Starts the library afresh for the app: no placement's adapters and no event listener yet. */
    fun initialize(context: Context, placementTypes: IntArray) {
        this.context = context.applicationContext
        types = placementTypes
        adapters.clear()
        listeners.clear()
    }

    fun setAdapterFactory(adapterFactory: AdAdapterFactoryBase) { factory = adapterFactory }

    fun addEventListener(listener: AdEventListener) { listeners.add(listener) }

    /**
     * Builds the adapters of a placement's types and starts their loads. The config's `enabled` is not an
     * on/off switch here: the app sets it false for every placement, then requests and shows them.
     */
    fun requestAd(placement: String) {
        val config = unitMap[placement] ?: return
        val built = adapters.getOrPut(placement) {
            config.types.filter { it in types }.mapNotNull { factory?.createAdapter(context, it, placement) }
        }
        built.forEach { it.loadAd() }
    }

    internal fun dispatch(event: (AdEventListener) -> Unit) = listeners.forEach(event)
}
