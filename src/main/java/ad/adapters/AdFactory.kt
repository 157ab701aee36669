/*
 * Maps a numeric ad type code to a concrete ad adapter built for the given activity and tracking
 * id, and AdsSettings hands this factory to AdLoader as its creator.
 */
package ad.adapters

import android.app.Activity
import ads.AdCreator
import ads.AdInfo

class AdFactory: AdCreator() {

	override fun createAd(activity: Activity, type: Int, trackingId: String): AdInfo? {
		var result: AdInfo? = null
		// Only codes 3, 9, 11, 12 and 15 produce an adapter; any other code leaves result null, so
		// callers get no ad for unknown types.
		when (type) {

			3 -> {
				result = AdMobRewardAd( activity, trackingId )
			}

			9 -> {
				result = HeyzapIncentivizedAd( activity, trackingId )
			}

			15 -> {
				result = AppLovinRewardAd( activity, trackingId )
			}

			11 -> {
				result = AdColonyRewardAd( activity, trackingId )
			}

			12 -> {
				result = RewardedVideoAdapter( activity, trackingId )
			}

		}
		return result
	}

}
