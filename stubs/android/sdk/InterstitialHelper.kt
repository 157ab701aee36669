// Stand-in for IronSource, the ad network that the mediation library wraps (package sdk; the app also
// imported it as mediation.InterstitialHelper, interstitial.InterstitialHelper and, obfuscated, cm.l_2):
// its interstitial, offerwall and rewarded video. It can't reach its service, so it never has an ad:
// a load ends as "no fill", the offerwall reports itself unavailable and a show request shows nothing.
package sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import callbacks.OfferwallListener
import cs.o_2
import errors.AdError
import listeners.InterstitialListener

object InterstitialHelper {
    enum class Kind { INTERSTITIAL }

    /** The ad units that init() starts. */
    enum class AdType { OFFERWALL }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: InterstitialListener? = null
    private var offerwallListener: OfferwallListener? = null
    private var rewardedListener: o_2? = null

    /** The user id and app key that the app set. */
    var currentUserId: String? = null
        private set
    var currentAppKey: String? = null
        private set
    var started = emptyList<AdType>()
        private set

    // Interstitial

    fun setListener(l: InterstitialListener) { listener = l }
    fun loadInterstitial() { listener?.onInterstitialAdLoadFailed(AdError(AdError.NO_FILL, "no fill")) }
    fun isAdReady(): Boolean = false
    fun showInterstitial() { listener?.onInterstitialAdShowFailed(AdError(AdError.NO_FILL, "no ad ready")) }
    fun showAd(activity: Activity, placement: String, kind: Kind) {
        mediation.AdSdk.adapters[placement]?.firstOrNull { it.hasCachedAd() }?.show()
    }

    // Set-up and the activity's life cycle

    fun setUserId(id: String?) { currentUserId = id }

    /** Starts the given ad units; the offerwall then reports its availability (none here). */
    fun init(activity: Activity, key: String, vararg adTypes: AdType) {
        currentAppKey = key
        started = adTypes.toList()
        if (AdType.OFFERWALL in adTypes) mainHandler.post { offerwallListener?.onAvailabilityChanged(false) }
    }

    fun onResume(activity: Activity?) {}
    fun onPause(activity: Activity?) {}

    // Offerwall

    fun setListener(l: OfferwallListener) { offerwallListener = l }
    fun isOfferwallAvailable(): Boolean = false
    fun showOfferwall() { offerwallListener?.onShowFailed(AdError(AdError.NO_FILL, "offerwall not available")) }

    // Rewarded video, under the names the app's IronSource adapter calls it by

    fun setRewardedInterstitialListener(l: o_2?) { rewardedListener = l }

    /** Shows the rewarded video: there is none to show. */
    fun Fl() {}

    /** Whether a rewarded video is available: never. */
    fun Fm(): Boolean = false
}
