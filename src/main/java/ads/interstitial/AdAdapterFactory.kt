/*
 * Builds the interstitial adapter that matches a numeric placement type, for the mediation SDK to
 * use with a placement key.
 */
package ads.interstitial

import android.content.Context
import mediation.AdAdapter
import mediation.AdAdapterFactoryBase

class AdAdapterFactory : AdAdapterFactoryBase() {
    // Unknown placement types get no adapter
    override fun createAdapter(context: Context, placementType: Int, placementKey: String): AdAdapter? {
        var result: AdAdapter? = null
        // Types 3, 9 and 15 match the list AdManager hands to AdSdk.initialize, so each listed
        // type gets an adapter.
        when (placementType) {
            3 -> result = AdMobInterstitial(context, placementKey)
            9 -> result = AppLovinInterstitial(context, placementKey)
            15 -> result = InterstitialAdapter(context, placementKey)
        }
        return result
    }
}
