/*
 * Connects the Heyzap incentivized ad SDK to the AdInfo lifecycle. Construction registers a
 * network callback listener that turns SDK event strings into opened, loaded, closed, rewarded and
 * clicked notifications, each posted through handler. Four of those branches first record the ad
 * id mapped to the reporting network. loadAd starts a fetch only when the adapter is enabled, not
 * already loading and no ad is available, and showAd displays only while
 * IncentivizedAd.isAvailable returns true.
 */
package ad.adapters

import android.app.Activity
import com.heyzap.sdk.ads.HeyzapAds
import com.heyzap.sdk.ads.IncentivizedAd
import strings.StringDecoder
import logging.Logger
import ads.AdInfo

class HeyzapIncentivizedAd(context: Activity, placementKey: String) : AdInfo(context, placementKey) {
    private val TAG = StringDecoder.decode(byteArrayOf(), "")
    /**
     * Maps the network name passed to the callback to the value stored in adId. A network missing
     * from the map, or a null network, sets adId to null.
     */
    val adIdsByNetwork: Map<String, String> = mapOf(
        StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
        StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
        StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
        StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
        StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
        StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
        StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""),
        StringDecoder.decode(byteArrayOf(), "") to StringDecoder.decode(byteArrayOf(), ""))

    init {
        HeyzapAds.setNetworkCallbackListener(object : HeyzapAds.NetworkCallbackListener {
            override fun onNetworkCallback(network: String?, event: String?) {
                event?.run {
                    // Branches on the hash code, then confirms with a full string comparison,
                    // because two different strings can share a hash. An event matching no branch
                    // is dropped, and a null event never reaches this point.
                    when(event.hashCode()) {
                        3529469 -> {
                            if (event == StringDecoder.decode(byteArrayOf(), "")) {
                                // Posted through handler rather than run on the SDK callback's
                                // thread. adId is assigned before notifyOpened so code reacting to
                                // the notification reads the opening network's id.
                                handler.post {
                                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), "") + network + StringDecoder.decode(byteArrayOf(), ""))
                                    adId = adIdsByNetwork[network]
                                    notifyOpened()
                                }
                            }
                        }
                        -733902135 -> {
                            if (event == StringDecoder.decode(byteArrayOf(), "")) {
                                // Availability is rechecked when the callback arrives, and no
                                // loaded notification is sent if no ad can be shown yet. Unlike
                                // the other branches, this one leaves adId unchanged.
                                if (IncentivizedAd.isAvailable()) {
                                    handler.post {
                                        Logger.v(TAG, StringDecoder.decode(byteArrayOf(), "") + network + StringDecoder.decode(byteArrayOf(), ""))
                                        notifyLoaded()
                                    }
                                }
                            }
                        }
                        1671672458 -> {
                            if (event == StringDecoder.decode(byteArrayOf(), "")) {
                                handler.post {
                                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), "") + network + StringDecoder.decode(byteArrayOf(), ""))
                                    adId = adIdsByNetwork[network]
                                    notifyClosed()
                                }
                            }
                        }
                        494369702 -> {
                            if (event == StringDecoder.decode(byteArrayOf(), "")) {
                                handler.post {
                                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), "") + network + StringDecoder.decode(byteArrayOf(), ""))
                                    adId = adIdsByNetwork[network]
                                    notifyRewarded()
                                }
                            }
                        }
                        94750088 -> {
                            if (event == StringDecoder.decode(byteArrayOf(), "")) {
                                handler.post {
                                    Logger.v(TAG, StringDecoder.decode(byteArrayOf(), "") + network + StringDecoder.decode(byteArrayOf(), ""))
                                    adId = adIdsByNetwork[network]
                                    notifyClicked()
                                }
                            }
                        }
                    }
                }
            }
        })
    }

    override val unitId get() = StringDecoder.decode(byteArrayOf(), "")

    override val name get() = StringDecoder.decode(byteArrayOf(), "")

    override fun showAd() {
        if (isAdReady()) IncentivizedAd.display(activity)
    }

    override fun isAdReady() = IncentivizedAd.isAvailable()

    override fun loadAd() {
        when {
            // Returns without effect when disabled or already loading, so repeated calls during a
            // fetch do not start another one.
            !isEnabled() || loading -> return
            // An ad that is already available is reported as loaded at once, without calling
            // super.loadAd or fetch.
            isAdReady() -> notifyLoaded()
            else -> {
                // super.loadAd runs before the fetch is issued, and notifyLoadRequested follows
                // it.
                super.loadAd()
                IncentivizedAd.fetch()
                notifyLoadRequested()
            }
        }
    }
}
