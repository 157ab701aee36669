/*
 * Connects the app to Tapjoy, shows one offerwall placement, and asks for the currency balance
 * after the user closes it. connect() must succeed first, because showPlacement checks
 * Tapjoy.isConnected() before it loads anything. While a placement loads, a dialog from
 * OfferwallBase stays open. Every listener callback passes a decoded string to checkNotNull,
 * sometimes with the error, amount, balance or message appended.
 */
package app.tapjoy

import android.support.v7.app.AppCompatActivity
import app.audio.checkNotNull
import app.audio.checkNotNullValue
import com.altarel.cash.free.icash.CashApp
import com.tapjoy.TJActionRequest
import com.tapjoy.TJConnectListener
import com.tapjoy.TJEarnedCurrencyListener
import com.tapjoy.TJError
import com.tapjoy.TJGetCurrencyBalanceListener
import com.tapjoy.TJPlacement
import com.tapjoy.TJPlacementListener
import com.tapjoy.Tapjoy
import strings.StringDecoder
import java.util.Hashtable

/**
 * Tapjoy
 */
class TapjoyProvider(context: AppCompatActivity, providerName: String, providerIconRes: Int) : OfferwallBase(context, providerName) {

    /**
     * Any Throwable thrown while building the flags or connecting is caught and its stack trace
     * printed, so connect never throws.
     */
    fun connect() {
        try {
            val connectFlags = Hashtable<String, Any>()

            connectFlags.put(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), ""))
            // Hashtable rejects null values, so a missing uid is replaced by an empty string.
            connectFlags.put(StringDecoder.decode(byteArrayOf(), ""), CashApp.accessor.getUid() ?: "")
            // The result of the connect call is reported to a new TapjoyConnectListener.
            Tapjoy.connect(activity, StringDecoder.decode(byteArrayOf(), ""), connectFlags, TapjoyConnectListener())
        } catch (t: Throwable) {
            t.printStackTrace()
        }

    }

    fun showPlacement() {
        if (Tapjoy.isConnected()) {
            // The dialog opens before the request is made. The callbacks below close it on
            // failure, when no content is available, or once content is shown.
            showDialog()
            val placement = Tapjoy.getPlacement(StringDecoder.decode(byteArrayOf(), ""), object : TJPlacementListener {
                override fun onRequestSuccess(p: TJPlacement?) {
                    checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
                    // The != true test also covers a null placement, so the dialog closes in that
                    // case too.
                    if (p?.isContentAvailable != true) dismissDialog()
                }

                override fun onRequestFailure(p: TJPlacement?, error: TJError?) {
                    checkNotNull(StringDecoder.decode(byteArrayOf(), "") + error)
                    dismissDialog()
                }

                override fun onContentReady(p: TJPlacement?) {
                    checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
                    // With a null placement nothing is shown, and the dialog stays open until
                    // another callback closes it.
                    p?.showContent()
                }

                override fun onContentShow(p: TJPlacement?) {
                    checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
                    dismissDialog()
                }

                override fun onContentDismiss(p: TJPlacement?) {
                    checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
                    // The earned-currency listener is registered only here, after the content is
                    // dismissed, and the same object is set again on each dismissal.
                    Tapjoy.setEarnedCurrencyListener(CurrencyListener)
                    Tapjoy.getCurrencyBalance(BalanceListener())
                }

                override fun onPurchaseRequest(p: TJPlacement?, request: TJActionRequest?, productId: String?) {
                    checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
                }

                override fun onRewardRequest(p: TJPlacement?, request: TJActionRequest?, itemId: String?, quantity: Int) {
                    checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
                }
            })
            // Loading starts only here, and its results go to the listener above.
            placement.requestContent()
        } else {
            // When Tapjoy is not connected, no dialog opens and no request is made.
            checkNotNullValue(StringDecoder.decode(byteArrayOf(), ""))
        }
    }

    /**
     * Neither outcome retries the connection or changes any state.
     */
    private class TapjoyConnectListener : TJConnectListener {
        override fun onConnectSuccess() {
            checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
        }

        override fun onConnectFailure() {
            checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
        }
    }

    private object CurrencyListener : TJEarnedCurrencyListener {
        override fun onEarnedCurrency(currencyName: String?, amount: Int) {
            checkNotNull(StringDecoder.decode(byteArrayOf(), "") + amount)
        }
    }

    /**
     * A new instance is created for each balance request. On success the currency name comes
     * before the decoded text and the balance.
     */
    private class BalanceListener : TJGetCurrencyBalanceListener {
        override fun onGetCurrencyBalanceResponse(currencyName: String?, balance: Int) {
            checkNotNull(currencyName + StringDecoder.decode(byteArrayOf(), "") + balance)
        }

        override fun onGetCurrencyBalanceResponseFailure(message: String?) {
            checkNotNull(StringDecoder.decode(byteArrayOf(), "") + message)
        }
    }
}
