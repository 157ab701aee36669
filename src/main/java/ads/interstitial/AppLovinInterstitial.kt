/*
 * Adapts AppLovin's interstitial ad service to AdAdapter and keeps the most recently received
 * AppLovinAd as the cache. loadAd asks the SDK's ad service for the next interstitial-size ad, and
 * adReceived stores it. show builds a new interstitial dialog, attaches display, click and video
 * listeners, and renders the cached ad. The cache is cleared when the ad is displayed, and hiding
 * the ad calls loadAd so a replacement is fetched. When nothing is cached, show calls loadAd
 * instead and returns false.
 */
package ads.interstitial

import android.content.Context
import mediation.AdAdapter
import strings.StringDecoder
import com.applovin.adview.AppLovinInterstitialAd
import com.applovin.sdk.AppLovinAd
import com.applovin.sdk.AppLovinAdClickListener
import com.applovin.sdk.AppLovinAdDisplayListener
import com.applovin.sdk.AppLovinAdLoadListener
import com.applovin.sdk.AppLovinAdSize
import com.applovin.sdk.AppLovinAdVideoPlaybackListener
import com.applovin.sdk.AppLovinSdk
import logging.Logger

class AppLovinInterstitial(context: Context, placementKey: String) : AdAdapter(context, placementKey){
    /**
     * A non-null value means an ad is ready. It is set in adReceived and cleared both in
     * adDisplayed and at the start of each uncached load.
     */
    private var appLovinAd :AppLovinAd? = null
    private val TAG = StringDecoder.decode(byteArrayOf(), "")

    override fun getAdKeys(): Map<String, String>? = mapOf(StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""))
    override fun hasCachedAd(): Boolean {
        return appLovinAd != null
    }


    override fun show() :Boolean{
        if(hasCachedAd()){
            // A new dialog is built on every show, so listeners attached during earlier shows are
            // not carried over.
            val interDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(mContext), mContext)
            interDialog.setAdDisplayListener(object : AppLovinAdDisplayListener {
                override fun adHidden(p0: AppLovinAd?) {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    notifyClosed()
                    // adDisplayed has already cleared the cache, so this call takes the uncached
                    // path and requests a fresh ad.
                    loadAd()
                }

                override fun adDisplayed(p0: AppLovinAd?) {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    // The cache is cleared on display rather than on hide, so hasCachedAd is false
                    // while the ad is on screen, and a second show during display calls loadAd
                    // instead of rendering again.
                    appLovinAd = null
                    notifyShown()
                }

            })
            interDialog.setAdClickListener(object :AppLovinAdClickListener{
                override fun adClicked(p0: AppLovinAd?){
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    notifyClicked()
                }

            })
            interDialog.setAdVideoPlaybackListener(object :AppLovinAdVideoPlaybackListener{
                override fun videoPlaybackEnded(p0: AppLovinAd?, p1: Double, p2: Boolean) {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                }

                override fun videoPlaybackBegan(p0: AppLovinAd?) {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                }


            })

            interDialog.showAndRender(appLovinAd)
            return true
        }else{
            // The request is asynchronous, so this still returns false; a later show can use the
            // ad once adReceived stores it.
            loadAd()
            return false
        }


    }

    override fun loadAd() {
        if(disabled)return
        if(hasCachedAd()){
            notifyLoaded()
        }else {
            super.loadAd()
            appLovinAd = null
            val appLovinSdk = AppLovinSdk.getInstance(mContext)
            appLovinSdk.adService.loadNextAd(AppLovinAdSize.INTERSTITIAL, object :AppLovinAdLoadListener{
                override fun adReceived(p0: AppLovinAd?) {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    appLovinAd = p0
                    notifyLoaded()
                }

                override fun failedToReceiveAd(p0: Int) {
                    Logger.v(TAG,StringDecoder.decode(byteArrayOf(), ""))
                    notifyLoadFailed()
                }
            })
            notifyLoadStart()
        }


    }

    override fun getName(): String = StringDecoder.decode(byteArrayOf(), "")

    override fun destroy() {

    }

}
