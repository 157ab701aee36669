// Stand-in for the interstitial network that the mediation library wraps (package sdk): it never has
// an ad ready, so a load ends as "no fill" and a show request shows nothing.
package sdk

import android.app.Activity
import errors.AdError
import listeners.InterstitialListener

object InterstitialHelper {
    enum class Kind { INTERSTITIAL }

    private var listener: InterstitialListener? = null

    fun setListener(l: InterstitialListener) { listener = l }
    fun loadInterstitial() { listener?.onInterstitialAdLoadFailed(AdError(AdError.NO_FILL, "no fill")) }
    fun isAdReady(): Boolean = false
    fun showInterstitial() { listener?.onInterstitialAdShowFailed(AdError(AdError.NO_FILL, "no ad ready")) }
    fun showAd(activity: Activity, placement: String, kind: Kind) {
        mediation.AdSdk.adapters[placement]?.firstOrNull { it.hasCachedAd() }?.show()
    }
}
