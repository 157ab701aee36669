// Stand-in for the in-house rewarded-video mediation library (package ads; the app also imported it as
// rewarded.* and core.AdInfo), which is not in the tree: the loader keeps one adapter per configured
// network type, made by the app's AdCreator, loads them, shows the first ready one and hands their
// events to the listeners. The networks under the adapters are stand-ins too: AdMob's fills and plays its
// video through (com.google.android.gms.ads.reward.RewardedVideoAd), IronSource's only when a test asks
// (sdk.InterstitialHelper), the others never fill.
package ads

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** One network's rewarded video for one placement key. */
abstract class AdInfo(context: Activity, private val placementKey: String) {
    /** The activity the video shows over; null once the loader is destroyed. */
    var activity: Activity? = context
        private set
    var loading = false
        private set
    var loaded = false
        private set
    /** The id of the ad last shown (set by adapters whose network reports one). */
    var adId: String? = null
    /** The network's name for its ad type (set by the adapter). */
    var adType = ""
    private var enabled = true
    internal var loader: AdLoader? = null

    abstract val unitId: String
    abstract val name: String

    val placement: String get() = placementKey

    fun isEnabled() = enabled

    open fun isAdReady(): Boolean = false
    open fun showAd() {}

    /** Starts a load: the adapter calls this before asking its network. */
    open fun loadAd() {
        loading = true
        loaded = false
    }

    fun notifyLoadRequested() { loader?.requested(this) }
    fun notifyLoaded() {
        loading = false
        loaded = true
        loader?.loaded(this)
    }
    fun notifyFailed(code: Int, message: String) {
        loading = false
        loaded = false
        loader?.failed(this, code, message)
    }
    fun notifyOpened() { loader?.opened(this) }
    fun notifyRewarded() { loader?.rewarded(this) }
    fun notifyClicked() { loader?.clicked(this) }
    fun notifyClosed() {
        loaded = false
        loader?.closed(this)
    }

    internal fun release() {
        enabled = false
        loader = null
        activity = null
    }

    companion object {
        @JvmField
        val handler = Handler(Looper.getMainLooper())
    }
}

/** Makes the adapter of one network type (the app registers its own). */
abstract class AdCreator {
    abstract fun createAd(activity: Activity, type: Int, trackingId: String): AdInfo?
}

/** Events of a rewarded video; each event comes under every name that the app's listeners use. */
interface RewardAdListener {
    fun onAdRequested(ad: AdInfo?) {}

    fun onAdLoaded(ad: AdInfo?) {}
    fun onAdReady(ad: AdInfo?) {}
    fun onLoaded(ad: AdInfo?) {}

    fun onAdFailed(ad: AdInfo?, code: Int, message: String?) {}
    fun onFailed(ad: AdInfo?, code: Int, message: String?) {}
    /** No network has a video to show. */
    fun onAdUnavailable(ad: AdInfo?) {}

    fun onAdShown(ad: AdInfo?) {}
    fun onAdOpened(ad: AdInfo?) {}
    fun onOpened(ad: AdInfo?) {}

    fun onRewarded(ad: AdInfo?) {}
    fun onAdCompleted(ad: AdInfo?) {}
    fun onCompleted(ad: AdInfo?) {}

    fun onAdClicked(ad: AdInfo?) {}
    fun onClicked(ad: AdInfo?) {}

    fun onAdClosed(ad: AdInfo?) {}
    fun onAdHidden(ad: AdInfo?) {}
    fun onAdDismissed(ad: AdInfo?) {}
    fun onClosed(ad: AdInfo?) {}
}

/** Rewarded videos of one placement key, over the network types set up with [setup]. */
class AdLoader(private val key: String) {
    private var listener: RewardAdListener? = null
    private var adapters: List<AdInfo>? = null

    init {
        live[this] = true
    }

    fun setListener(listener: RewardAdListener) { this.listener = listener }

    /** Loads every network's video; the first to load reports loaded, a network without one reports failed. */
    fun load() {
        val ads = adapters ?: createAdapters().also { adapters = it }
        if (ads.isEmpty()) {
            failed(null, NO_NETWORK, "no ad network is set up")
            return
        }
        ads.forEach { it.loadAd() }
    }

    fun isReady() = adapters?.any { it.isAdReady() } == true

    /** Shows the first ready video, or reports that none is available. */
    fun show() {
        val ad = adapters?.firstOrNull { it.isAdReady() }
        if (ad != null) ad.showAd() else each { it.onAdUnavailable(null) }
    }

    fun onPause() {}

    fun onDestroy() {
        listener = null
        adapters?.forEach { it.release() }
        adapters = null
        live.remove(this)
    }

    private fun createAdapters(): List<AdInfo> {
        val activity = setupActivity?.get() ?: return emptyList()
        val creator = creator ?: return emptyList()
        return types.toList().mapNotNull { creator.createAd(activity, it, key) }.onEach { it.loader = this }
    }

    private fun each(event: (RewardAdListener) -> Unit) {
        listener?.let(event)
        globalListener?.let(event)
    }

    internal fun requested(ad: AdInfo?) = each { it.onAdRequested(ad) }
    internal fun loaded(ad: AdInfo?) = each {
        it.onAdLoaded(ad)
        it.onAdReady(ad)
        it.onLoaded(ad)
    }
    internal fun failed(ad: AdInfo?, code: Int, message: String?) {
        each {
            it.onAdFailed(ad, code, message)
            it.onFailed(ad, code, message)
        }
        if (adapters.orEmpty().none { it.loading || it.isAdReady() }) each { it.onAdUnavailable(ad) }
    }
    internal fun opened(ad: AdInfo?) = each {
        it.onAdShown(ad)
        it.onAdOpened(ad)
        it.onOpened(ad)
    }
    internal fun rewarded(ad: AdInfo?) = each {
        it.onRewarded(ad)
        it.onAdCompleted(ad)
        it.onCompleted(ad)
    }
    internal fun clicked(ad: AdInfo?) = each {
        it.onAdClicked(ad)
        it.onClicked(ad)
    }
    internal fun closed(ad: AdInfo?) = each {
        it.onAdClosed(ad)
        it.onAdHidden(ad)
        it.onAdDismissed(ad)
        it.onClosed(ad)
    }

    companion object {
        /** Error code of a load with no network set up. */
        const val NO_NETWORK = -1

        private var setupActivity: WeakReference<Activity>? = null
        private var types = IntArray(0)
        private var creator: AdCreator? = null
        private var globalListener: RewardAdListener? = null
        private val live = WeakHashMap<AdLoader, Boolean>()

        /** Network types to use instead of the app's defaults (none unless set). */
        var preferredTypes: IntArray? = null

        /** The app key of the mediation. */
        var appKey: String? = null
            private set

        fun setup(activity: Activity, networkTypes: IntArray) {
            setupActivity = WeakReference(activity)
            types = networkTypes
        }

        fun setCreator(adCreator: AdCreator) { creator = adCreator }
        fun setKey(key: String) { appKey = key }
        fun setListener(listener: RewardAdListener) { globalListener = listener }

        /** Whether a live loader of this placement key has a video ready. */
        fun isLoaded(key: String) = live.keys.any { it.key == key && it.isReady() }
    }
}
