/*
 * Configures a banner-ad helper at startup and reports its ad lifecycle events. init gives the
 * helper the permitted and fallback ad types, registers BannerViewFactory to build the views,
 * fills tracking parameters on the shared AdTracker settings, and installs AdEventListener. The
 * listener writes a log line for every callback. For loads, clicks and impressions that carry a
 * non-empty placement id, it also records an event through logEvent. The banner ids and placement
 * sizes are exposed as companion values for other callers.
 */
package ads

import adkit.AdBannerHelper
import adkit.AdListener
import adkit.AdView
import app.audio.logEvent
import android.content.Context
import android.view.View
import com.ads.AdTracker
import com.google.android.gms.ads.AdSize
import logging.Logger
import strings.StringDecoder

class BannerAdConfig {
    companion object {
        @JvmField
        val SMALL_BANNER_ID = StringDecoder.decode(byteArrayOf(), "")
        @JvmField
        val LARGE_BANNER_ID = StringDecoder.decode(byteArrayOf(), "")
        @JvmField
        val RECT_BANNER_ID = StringDecoder.decode(byteArrayOf(), "")

        /**
         * Both lists hold only type 3, the one type BannerViewFactory builds; for any other type
         * its createAdView returns null.
         */
        private val allowedTypes = intArrayOf(3)
        private val fallbackTypes = intArrayOf(3)

        /**
         * Returns the backing array itself, so a caller that writes into it changes what init
         * later passes to the helper.
         */
        fun getAllowedTypes() = allowedTypes
        fun getFallbackTypes() = fallbackTypes

        /**
         * Two placements map to the standard banner size and one to the medium rectangle; if two
         * keys decode to the same string, mapOf keeps the later entry.
         */
        private val placementSizes: Map<String, AdSize> = mapOf(
            StringDecoder.decode(byteArrayOf(), "") to AdSize.BANNER,
            StringDecoder.decode(byteArrayOf(), "") to AdSize.BANNER,
            StringDecoder.decode(byteArrayOf(), "") to AdSize.MEDIUM_RECTANGLE
        )

        fun getPlacementSizes() = placementSizes

        // Sets up the ad helper with the banner factory, tracking parameters and event listener.
        fun init(context: Context) {
            AdBannerHelper.initialize(
                context,
                getAllowedTypes(),
                getFallbackTypes(),
            )

            AdBannerHelper.registerViewFactory(BannerViewFactory())

            // Writes into the shared settings map, so calling init again overwrites these three
            // entries rather than adding new ones.
            val parameters = AdTracker.settings.parameters
            parameters[StringDecoder.decode(byteArrayOf(), "")] = StringDecoder.decode(byteArrayOf(), "")
            parameters[StringDecoder.decode(byteArrayOf(), "")] = StringDecoder.decode(byteArrayOf(), "")
            parameters[StringDecoder.decode(byteArrayOf(), "")] = StringDecoder.decode(byteArrayOf(), "")

            val customParameters = AdTracker.settings.customParameters

            AdBannerHelper.setAdEventListener(AdEventListener())
        }

        /**
         * Callbacks read adData through safe calls, so a null adData still produces a log line in
         * which each missing field appears as the text null.
         */
        private class AdEventListener : AdListener {
            override fun onAdLoaded(view: View?, adData: AdView<*>?) {
                Logger.logError(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + adData?.name + StringDecoder.decode(byteArrayOf(), "") + adData?.format + StringDecoder.decode(byteArrayOf(), "") + adData?.unitId)
                // The null check on adData?.placementId also establishes that adData is non-null
                // for the reads that follow; an empty placement id skips the event.
                if (adData?.placementId != null && adData.placementId.isNotEmpty()) {
                    // The first argument picks one of two event names by isCustom, and a null
                    // format is sent as an empty string.
                    logEvent(if (adData.isCustom) StringDecoder.decode(byteArrayOf(), "") else StringDecoder.decode(byteArrayOf(), ""), adData.source, adData.placementId, adData.format ?: "", StringDecoder.decode(byteArrayOf(), ""))
                }
            }

            /**
             * Failures and closes are only logged; the failure line also appends the requested
             * type.
             */
            override fun onAdFailedToLoad(view: View?, adData: AdView<*>?, error: Any?, requestedType: String?) {
                Logger.logError(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + adData?.name + StringDecoder.decode(byteArrayOf(), "") + adData?.format + StringDecoder.decode(byteArrayOf(), "") + adData?.unitId + StringDecoder.decode(byteArrayOf(), "") + requestedType)
            }

            override fun onAdClicked(view: View?, adData: AdView<*>?) {
                Logger.logError(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + adData?.name + StringDecoder.decode(byteArrayOf(), "") + adData?.format + StringDecoder.decode(byteArrayOf(), "") + adData?.unitId)
                if (adData?.placementId != null && adData.placementId.isNotEmpty()) {
                    logEvent(if (adData.isCustom) StringDecoder.decode(byteArrayOf(), "") else StringDecoder.decode(byteArrayOf(), ""), adData.source, adData.placementId, adData.format ?: "", StringDecoder.decode(byteArrayOf(), ""))
                }
            }

            override fun onAdImpression(view: View?, adData: AdView<*>?) {
                Logger.logError(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + adData?.name + StringDecoder.decode(byteArrayOf(), "") + adData?.format + StringDecoder.decode(byteArrayOf(), "") + adData?.unitId)
                if (adData?.placementId != null && adData.placementId.isNotEmpty()) {
                    logEvent(if (adData.isCustom) StringDecoder.decode(byteArrayOf(), "") else StringDecoder.decode(byteArrayOf(), ""), adData.source, adData.placementId, adData.format ?: "", StringDecoder.decode(byteArrayOf(), ""))
                }
            }

            override fun onAdClosed(view: View?, adData: AdView<*>?) {
                Logger.logError(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), "") + adData?.name + StringDecoder.decode(byteArrayOf(), "") + adData?.format + StringDecoder.decode(byteArrayOf(), "") + adData?.unitId)
            }
        }
    }
}
