/*
 * Wraps one Google Mobile Ads interstitial behind the AdAdapter contract and turns the SDK's
 * listener callbacks into the base class's notify events. loadAd creates the InterstitialAd on its
 * first call and sets its ad unit id from adUnitId. It then installs a new listener and requests
 * an ad only when none is loading or loaded. show displays a loaded ad; otherwise it starts a
 * request on an existing instance and returns false. After the ad closes, the listener requests
 * the next ad at once, so the same instance is reused across shows.
 */
package ads.interstitial

import android.content.Context
import mediation.AdAdapter
import strings.StringDecoder
import com.ads.AdTracker
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import logging.Logger

class AdMobInterstitial(context: Context, placementKey: String) : AdAdapter(context, placementKey){
    /**
     * Null until the first uncached loadAd, so show cannot start a request before then: its
     * fallback only acts on an instance that already exists.
     */
    private var interstitialAd :InterstitialAd? = null

    private val TAG = StringDecoder.decode(byteArrayOf(), "")

    override fun getAdKeys(): Map<String, String> = AdTracker.instance.allKey
    /**
     *该广告位如果已有缓存广告，返回TRUE
     */
    override fun hasCachedAd(): Boolean = interstitialAd?.isLoaded == true


    /**
     * A false result may still have started a load, which is reported through notifyLoadStart;
     * true means show() was called on an ad that was already loaded.
     */
    override fun show() :Boolean{
        if(hasCachedAd()){
            interstitialAd?.show()
            return true
        }else{
            interstitialAd?.let {
                if (!it.isLoading && !it.isLoaded) {
                    it.loadAd(AdRequest.Builder().build())
                    notifyLoadStart()
                }
            }

            return false
        }
    }

    override fun loadAd() {
        // When the base class's disabled flag is set, no instance is created, no listener is
        // attached and no callbacks fire.
        if (disabled) return
        if(hasCachedAd()){
            notifyLoaded()
        }else {
            super.loadAd()
            if (interstitialAd == null) {
                interstitialAd = InterstitialAd(mContext)
                interstitialAd!!.setAdUnitId(adUnitId)
            }

            // Replaced on every uncached loadAd call, so only the most recently attached listener
            // receives callbacks.
            interstitialAd?.adListener =  object : AdListener(){
                override fun onAdImpression() {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    super.onAdImpression()
                }

                override fun onAdLeftApplication() {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    super.onAdLeftApplication()
                }

                override fun onAdClicked() {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    super.onAdClicked()
                    notifyClicked()
                }

                override fun onAdFailedToLoad(p0: Int) {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    super.onAdFailedToLoad(p0)
                    notifyLoadFailed()
                }

                override fun onAdClosed() {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    super.onAdClosed()
                    notifyClosed()
                    // Reloading right after close lets the next show find a cached ad without
                    // waiting for another loadAd call.
                    interstitialAd?.loadAd(AdRequest.Builder().build())
                    notifyLoadStart()
                }

                override fun onAdOpened() {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    super.onAdOpened()
                    notifyShown()
                }

                override fun onAdLoaded() {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    super.onAdLoaded()
                    notifyLoaded()
                }

            }
            interstitialAd?.let {
                // This guard prevents a second request while one is in flight or an ad is already
                // loaded.
                if (!it.isLoading && !it.isLoaded) {
                    it.loadAd(AdRequest.Builder().build())
                    notifyLoadStart()
                }
            }



        }
    }

    override fun getName(): String  = StringDecoder.decode(byteArrayOf(), "")

    override fun destroy() {

    }
}
