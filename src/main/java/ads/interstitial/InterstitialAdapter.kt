/*
 * Wraps the global InterstitialHelper as a mediation AdAdapter that loads, caches and shows one
 * interstitial. loadAd installs interstitialListener on the helper before loading; the helper's
 * callbacks are then posted to mainHandler, and they report load, show, click and close to the
 * base class. A close starts the next load, so an ad is ready for the next show. Whether an ad is
 * cached comes straight from InterstitialHelper.isAdReady.
 */
package ads.interstitial

import android.content.Context
import logging.Logger
import strings.StringDecoder
import errors.AdError
import listeners.InterstitialListener
import mediation.AdAdapter
import sdk.InterstitialHelper

class InterstitialAdapter(context: Context, placementKey: String) : AdAdapter(context, placementKey) {
    private val TAG = StringDecoder.dec(byteArrayOf(), "")

    override fun getName(): String {
        return StringDecoder.dec(byteArrayOf(), "")
    }

    /**
     * With an ad ready, it shows it and returns true; otherwise it starts a load and returns
     * false, so the caller has to try again later.
     */
    override fun show(): Boolean {
        var result = false
        if (hasCachedAd()) {
            InterstitialHelper.showInterstitial()
            result = true
        }
        else
            loadAd()
        return result
    }

    override fun getAdKeys(): Map<String, String>? {
        return mapOf(
            StringDecoder.dec(byteArrayOf(), "") to StringDecoder.dec(byteArrayOf(), "")
        )
    }

    // SDK callbacks are forwarded to the main thread
    private var interstitialListener: InterstitialListener = object : InterstitialListener {
        // Failure only reports to the base class; loadAd's scheduleReload is what can start
        // another attempt.
        override fun onInterstitialAdLoadFailed(error: AdError?) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    Logger.v(
                        TAG, StringDecoder.dec(byteArrayOf(), "")
                    )
                    notifyLoadFailed()
                }
            })
        }

        override fun onInterstitialAdReady() {
            mainHandler.post(object : Runnable {
                override fun run() {
                    Logger.v(
                        TAG, StringDecoder.dec(byteArrayOf(), "")
                    )
                    notifyLoaded()
                }
            })
        }

        // Show success and show failure below are only logged; notifyShown comes from
        // onInterstitialAdOpened.
        override fun onInterstitialAdShowSucceeded() {
            mainHandler.post(object : Runnable {
                override fun run() {
                    Logger.v(
                        TAG, StringDecoder.dec(byteArrayOf(), "")
                    )
                }
            })
        }

        override fun onInterstitialAdShowFailed(error: AdError?) {
            mainHandler.post(object : Runnable {
                override fun run() {
                    Logger.v(
                        TAG, StringDecoder.dec(byteArrayOf(), "")
                    )
                }
            })
        }

        override fun onInterstitialAdOpened() {
            mainHandler.post(object : Runnable {
                override fun run() {
                    Logger.v(
                        TAG, StringDecoder.dec(byteArrayOf(), "")
                    )
                    notifyShown()
                }
            })
        }

        override fun onInterstitialAdClosed() {
            mainHandler.post(object : Runnable {
                override fun run() {
                    Logger.v(
                        TAG, StringDecoder.dec(byteArrayOf(), "")
                    )
                    // Closing reports first, then loads again, so a fresh ad is prepared for the
                    // next show.
                    notifyClosed()
                    loadAd()
                }
            })
        }

        override fun onInterstitialAdClicked() {
            mainHandler.post(object : Runnable {
                override fun run() {
                    Logger.v(
                        TAG, StringDecoder.dec(byteArrayOf(), "")
                    )
                    notifyClicked()
                }
            })
        }
    }

    /**
     * Does nothing while disabled. With an ad already cached it reports loaded at once without
     * calling the SDK. Otherwise the listener is set before loadInterstitial, so the load's
     * callbacks reach this adapter.
     */
    override fun loadAd() {
        if (disabled)
            return
        if (hasCachedAd())
            notifyLoaded()
        else {
            super.loadAd()
            Logger.v(
                TAG, StringDecoder.dec(byteArrayOf(), "")
            )
            InterstitialHelper.setListener(interstitialListener)
            InterstitialHelper.loadInterstitial()
            // A reload is scheduled after every real load request, whatever its outcome.
            scheduleReload()
        }
    }

    override fun hasCachedAd(): Boolean {
        return InterstitialHelper.isAdReady()
    }

    override fun destroy() {
    }
}
