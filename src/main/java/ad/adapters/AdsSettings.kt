/*
 * Sets up the ad stack from an activity. It starts Heyzap, configures AdLoader with its preferred
 * ad types or a fallback list, and seeds an AdTracker setting. It then installs AdFactory as the
 * creator, sets a key and registers an InitListener. The listener receives each ad's lifecycle
 * callbacks and logs them. Ready and shown events also go to logEvent, and completion goes to
 * Analytics.
 */
package ad.adapters

import app.audio.Analytics
import app.audio.logEvent
import android.app.Activity
import android.util.Log
import strings.StringDecoder
import com.ads.AdTracker
import com.heyzap.sdk.ads.HeyzapAds
import ads.AdInfo
import ads.AdLoader
import ads.RewardAdListener

class AdsSettings {

    companion object Initializer {

        @JvmField
        val SETTING_VALUE = StringDecoder.decode(byteArrayOf(), "")

        // Ad types used when the loader has no preferred types of its own
        val adTypes = intArrayOf(3, 12)

        /**
         * Example: when AdLoader.preferredTypes is null, setup receives [3, 12], which AdFactory
         * turns into AdMobRewardAd and RewardedVideoAdapter instances.
         */
        fun start(activity: Activity) {

            // Heyzap inicijalizacija
            HeyzapAds.start(StringDecoder.decode(byteArrayOf(), ""), activity)
            // Adapters setup
            AdLoader.setup(
                activity,
                AdLoader.preferredTypes ?: adTypes
            )
            // Tracker setup
            AdTracker.instance.settings.put(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), ""))
            val trackerExtras = AdTracker.instance.extras

            // Factory setup
            AdLoader.setCreator(AdFactory())

            // Key setup
            AdLoader.setKey(StringDecoder.decode(byteArrayOf(), ""))

            // Listener setup
            AdLoader.setListener( InitListener(activity) )
        }

        // Callback
		class InitListener(
			private val activity: Activity
		) : RewardAdListener {
		
            /**
             * Only the ad's name and unit id go into the message; err and reason are not included,
             * and a null ad prints its fields as "null" through the string templates.
             */
            override fun onAdFailed(ad: AdInfo?, err: Int, reason: String?) {
                Log.e(StringDecoder.decode(byteArrayOf(), ""), "${StringDecoder.decode(byteArrayOf(), "")}${ad?.name}${StringDecoder.decode(byteArrayOf(), "")}${ad?.unitId}${StringDecoder.decode(byteArrayOf(), "")}")
            }
			override fun onAdReady(ad: AdInfo?) {
				Log.e(StringDecoder.decode(byteArrayOf(), ""), "${StringDecoder.decode(byteArrayOf(), "")}${ad?.name}${StringDecoder.decode(byteArrayOf(), "")}${ad?.unitId}${StringDecoder.decode(byteArrayOf(), "")}")
				// Missing ad fields fall back to empty strings, so logEvent always receives
				// non-null text even when ad is null.
				logEvent(
					StringDecoder.decode(byteArrayOf(), ""),
					ad?.name ?: "",
					ad?.adType ?: "",
					ad?.placement ?: "",
					StringDecoder.decode(byteArrayOf(), "")
				)
			}
			override fun onAdShown(ad: AdInfo?) {
				Log.e(StringDecoder.decode(byteArrayOf(), ""), "${StringDecoder.decode(byteArrayOf(), "")}${ad?.name}${StringDecoder.decode(byteArrayOf(), "")}${ad?.unitId}${StringDecoder.decode(byteArrayOf(), "")}")
				logEvent(
					StringDecoder.decode(byteArrayOf(), ""),
					ad?.name ?: "",
					ad?.adType ?: "",
					ad?.placement ?: "",
					StringDecoder.decode(byteArrayOf(), "")
				)
			}
			override fun onAdCompleted(ad: AdInfo?) {
				Log.e(StringDecoder.decode(byteArrayOf(), ""), "${StringDecoder.decode(byteArrayOf(), "")}${ad?.name}${StringDecoder.decode(byteArrayOf(), "")}${ad?.unitId}${StringDecoder.decode(byteArrayOf(), "")}")
				// Completion is the only callback here that reports to Analytics, using the
				// activity captured when the listener was built.
				Analytics.trackEvent(activity, StringDecoder.decode(byteArrayOf(), ""))
			}
			/**
			 * Unavailable ads are only logged, with no analytics event.
			 */
			override fun onAdUnavailable(ad: AdInfo?) {
				Log.e(StringDecoder.decode(byteArrayOf(), ""), "${ad?.name}${StringDecoder.decode(byteArrayOf(), "")}${ad?.unitId}${StringDecoder.decode(byteArrayOf(), "")}")
			}
			/**
			 * Hidden and clicked events, like failures, are only logged.
			 */
			override fun onAdHidden(ad: AdInfo?) {
				Log.e(StringDecoder.decode(byteArrayOf(), ""), "${StringDecoder.decode(byteArrayOf(), "")}${ad?.name}${StringDecoder.decode(byteArrayOf(), "")}${ad?.unitId}${StringDecoder.decode(byteArrayOf(), "")}")
			}
			override fun onAdClicked(ad: AdInfo?) {
				Log.e(StringDecoder.decode(byteArrayOf(), ""), "${StringDecoder.decode(byteArrayOf(), "")}${ad?.name}${StringDecoder.decode(byteArrayOf(), "")}${ad?.unitId}${StringDecoder.decode(byteArrayOf(), "")}")
			}
			
		}

    }

}
