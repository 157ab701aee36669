// Stand-in for IronSource, the ad network that the mediation library wraps (package sdk; the app also
// imported it as mediation.InterstitialHelper and interstitial.InterstitialHelper):
// its interstitial, offerwall and rewarded video. It can't reach its service, so it never has an ad:
// a load ends as "no fill", the offerwall reports itself unavailable and a show request shows nothing.
// A test that needs a rewarded video sets testRewardedFill: a load then makes one available, and a show
// plays it through (opened, rewarded, closed).
// A test that needs the offerwall sets testOfferwall: it is then available, a show opens it and
// closeOfferwall() closes it as its user does, after which it reports itself available again.
package sdk

import android.app.Activity
import android.os.Handler
import android.os.Looper
import callbacks.OfferwallListener
import cs.RewardedVideoListenerProvider
import errors.AdError
import listeners.InterstitialListener

object InterstitialHelper {
    enum class Kind { INTERSTITIAL }

    /** The ad units that init() starts. */
    enum class AdType { OFFERWALL }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var listener: InterstitialListener? = null
    private var offerwallListener: OfferwallListener? = null
    private var rewardedListener: RewardedVideoListenerProvider? = null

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
        if (AdType.OFFERWALL in adTypes) mainHandler.post { offerwallListener?.onAvailabilityChanged(testOfferwall) }
    }

    fun onResume(activity: Activity?) {}
    fun onPause(activity: Activity?) {}

    // Offerwall

    /** Test hook: whether the offerwall is available (setting it clears the count of shows). */
    @JvmStatic
    var testOfferwall = false
        set(value) { field = value; offerwallShows = 0 }
    /** How many times the offerwall was opened. */
    var offerwallShows = 0
        private set

    fun setListener(l: OfferwallListener) { offerwallListener = l }
    fun isOfferwallAvailable(): Boolean = testOfferwall
    fun showOfferwall() {
        if (!testOfferwall) offerwallListener?.onShowFailed(AdError(AdError.NO_FILL, "offerwall not available"))
        else {
            offerwallShows++
            mainHandler.post { offerwallListener?.onOpened() }
        }
    }

    /** The user closes the open offerwall; it then reports itself available again. */
    fun closeOfferwall() {
        mainHandler.post {
            offerwallListener?.onClosed()
            offerwallListener?.onAvailabilityChanged(testOfferwall)
        }
    }

    // Rewarded video, under the names the app's IronSource adapter calls it by

    /** Test hook: whether a rewarded video load fills (setting it drops a video loaded before). */
    @JvmStatic
    var testRewardedFill = false
        set(value) { field = value; rewardedReady = false }
    private var rewardedReady = false

    fun setRewardedInterstitialListener(l: RewardedVideoListenerProvider?) { rewardedListener = l }

    /** Loads a rewarded video; the listener then hears whether one is available. */
    fun loadRewardedVideo() {
        mainHandler.post {
            rewardedReady = testRewardedFill
            rewardedListener?.getListener()?.onRewardedVideoAvailabilityChanged(rewardedReady)
        }
    }

    /** Shows the rewarded video through, or reports that there is none to show. */
    fun showRewardedVideo() {
        val shown = rewardedReady
        rewardedReady = false
        mainHandler.post {
            val l = rewardedListener?.getListener()
            if (!shown) l?.onRewardedVideoAdShowFailed(AdError(AdError.NO_FILL, "no video ready"))
            else {
                l?.onRewardedVideoAdOpened()
                l?.onRewardedVideoAdRewarded(null)
                l?.onRewardedVideoAdClosed()
            }
        }
    }

    /** Whether a rewarded video is available. */
    fun isRewardedVideoAvailable(): Boolean = rewardedReady
}
