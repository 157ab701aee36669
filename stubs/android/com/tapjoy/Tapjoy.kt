// Stand-in for the Tapjoy SDK (com.tapjoy): the members the app calls. It can't reach Tapjoy's service:
// connect() ends in onConnectFailure(), a placement's content request ends in onRequestFailure() and a
// currency balance request in its failure callback.
// A test that sets testConnected has it reached: connect() then succeeds and a placement's content
// request succeeds with no content available.
package com.tapjoy

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.Hashtable

/** An error of a request. */
class TJError(val code: Int, val message: String?) {
    override fun toString() = "TJError($code, $message)"
}

/** A purchase or reward request of a placement's content. */
interface TJActionRequest {
    fun getRequestId(): String?
    fun getToken(): String?
    fun completed()
    fun cancelled()
}

interface TJPlacementListener {
    fun onRequestSuccess(p: TJPlacement?)
    fun onRequestFailure(p: TJPlacement?, error: TJError?)
    fun onContentReady(p: TJPlacement?)
    fun onContentShow(p: TJPlacement?)
    fun onContentDismiss(p: TJPlacement?)
    fun onPurchaseRequest(p: TJPlacement?, request: TJActionRequest?, productId: String?)
    fun onRewardRequest(p: TJPlacement?, request: TJActionRequest?, itemId: String?, quantity: Int)
}

interface TJEarnedCurrencyListener {
    fun onEarnedCurrency(currencyName: String?, amount: Int)
}

interface TJGetCurrencyBalanceListener {
    fun onGetCurrencyBalanceResponse(currencyName: String?, balance: Int)
    fun onGetCurrencyBalanceResponseFailure(message: String?)
}

/** A placement of the app's Tapjoy content. */
class TJPlacement internal constructor(val name: String, private val listener: TJPlacementListener?) {
    val isContentAvailable: Boolean get() = false
    val isContentReady: Boolean get() = false

    fun requestContent() {
        Tapjoy.post {
            if (Tapjoy.testConnected) listener?.onRequestSuccess(this)
            else listener?.onRequestFailure(this, TJError(NOT_CONNECTED, "Tapjoy is not connected"))
        }
    }

    /** Shows the content, if any was made ready (never here). */
    fun showContent() {}

    companion object {
        const val NOT_CONNECTED = -1
    }
}

object Tapjoy {
    private val handler = Handler(Looper.getMainLooper())
    private var currencyListener: TJEarnedCurrencyListener? = null
    var sdkKey: String? = null
        private set
    var connectFlags: Map<String, Any> = emptyMap()
        private set

    /** Test hook: Tapjoy's service is reached. */
    @JvmStatic
    var testConnected = false

    internal fun post(task: () -> Unit) { handler.post(task) }

    @JvmStatic
    fun connect(context: Context, key: String, flags: Hashtable<String, Any>?, listener: TJConnectListener?): Boolean {
        sdkKey = key
        connectFlags = flags?.toMap().orEmpty()
        post { if (testConnected) listener?.onConnectSuccess() else listener?.onConnectFailure() }
        return testConnected
    }

    @JvmStatic
    fun isConnected(): Boolean = testConnected

    @JvmStatic
    fun getPlacement(placementName: String, listener: TJPlacementListener?): TJPlacement = TJPlacement(placementName, listener)

    @JvmStatic
    fun setEarnedCurrencyListener(listener: TJEarnedCurrencyListener?) { currencyListener = listener }

    @JvmStatic
    fun getCurrencyBalance(listener: TJGetCurrencyBalanceListener?) {
        post { listener?.onGetCurrencyBalanceResponseFailure("Tapjoy is not connected") }
    }

    @JvmStatic
    fun onActivityStart(activity: Activity?) {}

    @JvmStatic
    fun onActivityStop(activity: Activity?) {}
}
