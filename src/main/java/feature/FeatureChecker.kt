package feature

import mediation.AdSdk

/** The interstitial ads of the ad framework's placements. */
object FeatureChecker {
    /** Shows the interstitial ad loaded for [placement], if one is; true when it shows. */
    fun check(placement: String): Boolean =
        AdSdk.adapters[placement]?.firstOrNull { it.hasCachedAd() }?.show() ?: false
}
