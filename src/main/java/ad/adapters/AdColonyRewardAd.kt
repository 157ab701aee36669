/*
 * Wraps an AdColony rewarded interstitial behind the AdInfo contract. loadAd requests an ad for a
 * zone, and requestListener stores the filled ad before reporting it as loaded. showAd plays that
 * stored ad only while isAdReady still accepts it. The listener forwards open, close and click
 * events to the matching notify calls. Rewards do not come through that listener but through an
 * SDK-wide reward listener registered in init.
 */
package ad.adapters

import android.app.Activity
import com.adcolony.sdk.AdColony
import com.adcolony.sdk.AdColonyInterstitial
import com.adcolony.sdk.AdColonyInterstitialListener
import com.adcolony.sdk.AdColonyReward
import com.adcolony.sdk.AdColonyRewardListener
import com.adcolony.sdk.AdColonyZone
import ads.AdInfo
import logging.Logger
import strings.StringDecoder

class AdColonyRewardAd(context: Activity, placementKey: String) : AdInfo(context, placementKey){

    private val TAG = StringDecoder.decode(byteArrayOf(), "")

    /**
     * Only onRequestFilled sets this. It is the instance that showAd plays and that isAdReady
     * checks for expiry.
     */
    private var ad: AdColonyInterstitial? = null
    /**
     * This one listener object is passed to every requestInterstitial call. Expiring, leaving the
     * app and IAP events are only logged and raise no notification.
     */
    private val requestListener = object : AdColonyInterstitialListener() {
        /**
         * Ad request was filled

         * @param ad ad object that was filled for the request
         */
        override fun onRequestFilled(ad: AdColonyInterstitial?) {
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
            // The ad is stored before notifyLoaded, so any code reacting to the loaded
            // notification already sees isAdReady reading the new instance.
            this@AdColonyRewardAd.ad = ad
            notifyLoaded()
        }

        /**
         * Ad request was not filled
         */
        override fun onRequestNotFilled(error: AdColonyZone) {
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
            // Reports a fixed error code 0 with an empty message, because the AdColonyZone
            // argument is not converted into a code.
            notifyFailed(0, "")
        }

        /**
         * Ad opened

         * @param ad ad object that has been opened
         */
        override fun onOpened(ad: AdColonyInterstitial) {
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
            notifyOpened()
        }

        /**
         * Ad is expiring.
         */
        override fun onExpiring(ad: AdColonyInterstitial) {
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
        }

        /**
         * Ad has been closed.
         */
        override fun onClosed(ad: AdColonyInterstitial) {
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
            notifyClosed()
        }

        /**
         * Leaving the client application.
         */
        override fun onLeftApplication(ad: AdColonyInterstitial) {
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
        }

        /**
         * Clicked within an ad instance
         */
        override fun onClicked(ad: AdColonyInterstitial) {
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))

            notifyClicked()
        }

        /**
         * IAP opportunity has been clicked to initiate a purchase, or some
         * other IAP-related API call has been made.
         */
        override fun onIAPEvent(ad: AdColonyInterstitial, text: String, value: Int) {
            Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
        }

    }

    init {
        adType = StringDecoder.decode(byteArrayOf(), "")
        // AdColony.setRewardListener is a static SDK setting rather than part of a request, so
        // reward events arrive here and not in requestListener.
        AdColony.setRewardListener(object : AdColonyRewardListener {
            override fun onReward(reward: AdColonyReward?) {
                Logger.v(TAG, StringDecoder.decode(byteArrayOf(), ""))
                notifyRewarded()
            }
        })
    }

    override fun showAd() {
        if (isAdReady()) {
            ad?.show()
        }
    }

    override fun isAdReady(): Boolean {
        // Copies the property into a local so that the null check smart-casts; a mutable property
        // cannot be smart-cast.
        val ad = this.ad
        // All three conditions must hold: AdInfo's loaded flag is set, an ad is stored, and the
        // SDK has not expired it. For example, a filled ad that later expires makes this false, so
        // the next loadAd sends a new request.
        return loaded && ad != null && !ad.isExpired
    }

    override fun loadAd() {
        // Returns without doing anything while the ad is disabled or a request is already in
        // flight, so requests are never duplicated.
        if (!isEnabled() || loading)
            return

        // An ad that is still usable is announced as loaded again instead of being requested a
        // second time.
        if (isAdReady()) {
            notifyLoaded()
            return
        }

        super.loadAd()

        val zoneId = StringDecoder.decode(byteArrayOf(), "")
        // The outcome arrives asynchronously in requestListener as either onRequestFilled or
        // onRequestNotFilled.
        AdColony.requestInterstitial(zoneId, requestListener)

        notifyLoadRequested()
    }

    override val unitId: String
        get() = StringDecoder.decode(byteArrayOf(), "")

    override val name: String
        get() = StringDecoder.decode(byteArrayOf(), "")

}
