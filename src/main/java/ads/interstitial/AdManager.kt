/*
 * Starts the ad mediation SDK with the placement types AdAdapterFactory can build, registers two
 * placement configs, installs that factory and an event listener, and offers calls to show and
 * preload interstitials. Callers go through the shared Starter; preloadAds walks AdSdk.unitMap,
 * which init fills. Ad lifecycle events come back through InterstitialEventListener, which logs
 * each one and records some through logEvent and Analytics.
 */
package ads.interstitial

import android.app.Activity
import android.content.Context
import app.audio.Analytics
import app.audio.logEvent
import com.ads.AdTracker
import common.AdConfig
import logging.Logger
import strings.StringDecoder
import mediation.AdAdapter
import mediation.AdEventListener
import mediation.AdSdk
import sdk.InterstitialHelper

class AdManager {
    companion object {
        val primaryKey = StringDecoder.dec(byteArrayOf(), "")
        val secondaryKey = StringDecoder.dec(byteArrayOf(), "")
        // Placement types that AdAdapterFactory can build adapters for
        private val placementTypes = intArrayOf(3, 9, 15)

        /**
         * One Starter is shared through the companion, so every caller works on the same SDK
         * setup.
         */
        val starter = Starter()
    }

    class Starter {
        fun getPlacementTypes(): IntArray {
            return AdManager.placementTypes
        }

        /**
         * The steps run in order: SDK start, unit map, tracker params, adapter factory, first
         * request, listener. The factory is installed before requestAd, so it is in place when
         * that request is made.
         */
        fun init(context: Context) {
            AdSdk.initialize(context, getPlacementTypes())

            val spaceType1 = StringDecoder.dec(byteArrayOf(), "")
            val pConfig1 = AdConfig()
            // This config covers only type 3, the AdMob adapter in AdAdapterFactory, and is stored
            // disabled.
            pConfig1.types = intArrayOf(3)
            pConfig1.enabled = false

            val spaceType2 = StringDecoder.dec(byteArrayOf(), "")
            val pConfig2 = AdConfig()
            // This config lists all three supported types, and it is also stored disabled.
            pConfig2.types = intArrayOf(3, 9, 15)
            pConfig2.enabled = false

            // This replaces the whole unit map rather than adding to it; if the two decoded keys
            // were equal, mapOf would keep only the second config.
            AdSdk.unitMap = mapOf(
                spaceType1 to pConfig1,
                spaceType2 to pConfig2
            )

            // params is typed as a mutable map, so the puts below change the tracker config
            // directly, and a repeated key overwrites the earlier value.
            val adParams: MutableMap<String, String> = AdTracker.config.params
            val adExtras: Map<String, String> = AdTracker.config.extras

            adParams.put(StringDecoder.dec(byteArrayOf(), ""), StringDecoder.dec(byteArrayOf(), ""))

            adParams.put(StringDecoder.dec(byteArrayOf(), ""), StringDecoder.dec(byteArrayOf(), ""))

            AdSdk.setAdapterFactory(AdAdapterFactory())

            AdSdk.requestAd(StringDecoder.dec(byteArrayOf(), ""))

            AdSdk.addEventListener(InterstitialEventListener(context))
        }


        /**
         * Shows through InterstitialHelper, then asks the SDK for another ad right away so the
         * next show has one loading.
         */
        fun showInterstitial(activity: Activity) {
            InterstitialHelper.showAd(
                activity, StringDecoder.dec(byteArrayOf(), ""), InterstitialHelper.Kind.INTERSTITIAL
            )
            AdSdk.requestAd(StringDecoder.dec(byteArrayOf(), ""))
        }

        // Requests every configured placement, so that an interstitial is ready when it is wanted.
        fun preloadAds() {
            // Each key gets its own request; an empty map sends none.
            AdSdk.unitMap.keys.forEach { AdSdk.requestAd(it) }
        }

        /**
         * It keeps the Context so that click events can be passed to Analytics.
         */
        class InterstitialEventListener(private val context: Context) : AdEventListener {

            override fun onAdLoaded(adapter: AdAdapter?) {
                // If adapter is null, the string concatenation writes "null" into the log line in
                // place of each field.
                Logger.e(StringDecoder.dec(byteArrayOf(), ""), StringDecoder.dec(byteArrayOf(), "") + adapter?.getName() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getUnitId() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getPlacementKey())
                // Here the elvis operator swaps a null adapter or field for an empty string, so
                // logEvent always receives non-null text.
                logEvent(
                    StringDecoder.dec(byteArrayOf(), ""),
                    adapter?.getNetworkName() ?: "",
                    adapter?.getUnitId() ?: "",
                    adapter?.getPlacementKey() ?: "",
                    StringDecoder.dec(byteArrayOf(), "")
                )
            }

            /**
             * A failed load is only written to the log; no event is recorded and no retry is
             * started from here.
             */
            override fun onAdFailedToLoad(adapter: AdAdapter?) {
                Logger.e(StringDecoder.dec(byteArrayOf(), ""), StringDecoder.dec(byteArrayOf(), "") + adapter?.getName() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getUnitId() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getPlacementKey())
            }

            override fun onAdDisplayed(adapter: AdAdapter?) {
                Logger.e(StringDecoder.dec(byteArrayOf(), ""), StringDecoder.dec(byteArrayOf(), "") + adapter?.getName() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getUnitId() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getPlacementKey())
            }

            override fun onAdClicked(adapter: AdAdapter?) {
                Logger.e(StringDecoder.dec(byteArrayOf(), ""), StringDecoder.dec(byteArrayOf(), "") + adapter?.getName() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getUnitId() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getPlacementKey()
                )
                logEvent(
                    StringDecoder.dec(byteArrayOf(), ""),
                    adapter?.getNetworkName() ?: "",
                    adapter?.getUnitId() ?: "",
                    adapter?.getPlacementKey() ?: "",
                    StringDecoder.dec(byteArrayOf(), "")
                )
                // Clicks are the only callback that also report to Analytics, on top of the log
                // line and logEvent.
                Analytics.trackEvent(
                    context, StringDecoder.dec(byteArrayOf(), "")
                )
            }

            /**
             * Hidden is recorded through logEvent, while onAdClosed below only logs.
             */
            override fun onAdHidden(adapter: AdAdapter?) {
                Logger.e(StringDecoder.dec(byteArrayOf(), ""), StringDecoder.dec(byteArrayOf(), "") + adapter?.getName() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getUnitId() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getPlacementKey()
                )
                logEvent(
                    StringDecoder.dec(byteArrayOf(), ""),
                    adapter?.getNetworkName() ?: "",
                    adapter?.getUnitId() ?: "",
                    adapter?.getPlacementKey() ?: "",
                    StringDecoder.dec(byteArrayOf(), "")
                )
            }

            override fun onAdClosed(adapter: AdAdapter?) {
                Logger.e(StringDecoder.dec(byteArrayOf(), ""), StringDecoder.dec(byteArrayOf(), "") + adapter?.getName() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getUnitId() + StringDecoder.dec(byteArrayOf(), "") + adapter?.getPlacementKey())
            }
        }
    }
}
