/*
 * Turns summary messages from the shared WebSocket hub into two LiveData streams: transaction
 * history and redeem balances. requestHistory and requestRedeemHistory send tagged requests
 * through WebSocketHub. Incoming messages reach onMessage, which parses a matching payload with
 * the app-wide Gson instance and posts each list only when it is present. Because postValue is
 * used, observers get the update on the main thread later, not at the moment of parsing.
 */
package com.altarel.cash.free.icash.ui.module.mine

import android.arch.lifecycle.MutableLiveData
import app.scene.ApiResponse
import strings.StringDecoder
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import app.model.ExchangeRate
import app.model.Summary
import app.model.Transaction
import app.request.Tags
import unnamed.WebSocketHub

class MyInfoModel : BaseMoreNetViewModel() {

    override fun getTopics(): Array<String> =
            arrayOf(StringDecoder.decode(byteArrayOf(), ""))

    /**
     * Created lazily on first access, so onMessage and any observer share one instance, whichever
     * touches it first.
     */
    val redeemLiveData by lazy { MutableLiveData<List<ExchangeRate>>() }
    val historyLiveData by lazy { MutableLiveData<List<Transaction>>() }

    override fun onMessage(msgType: String, payload: String) {
        // The base class handles every message first, before this class checks its type.
        super.onMessage(msgType, payload)

        when (msgType) {
            StringDecoder.decode(byteArrayOf(), "") -> {
                // An anonymous TypeToken keeps the generic Summary argument, so Gson can build
                // ApiResponse<Summary> and not a raw map.
                val type = object : TypeToken<ApiResponse<Summary>>() {}.type
                val result = CashApp.gson.fromJson<ApiResponse<Summary>>(payload, type)
                val summary = result.data
                val transactions: List<Transaction>? = summary.transactions
                // A summary without transactions keeps the previously posted list instead of
                // clearing it with null.
                if (null != transactions) {
                    historyLiveData.postValue(transactions)
                }

                // balances holds the ExchangeRate entries that the redeem list shows, and it
                // follows the same skip-if-null rule.
                val exchangeRateList: List<ExchangeRate>? = summary.balances
                if (null != exchangeRateList) {
                    redeemLiveData.postValue(exchangeRateList)
                }
            }
        }
    }

    companion object {

        private var TAG = StringDecoder.decode(byteArrayOf(), "")
    }

    /**
     * Returns whatever WebSocketHub.send returns; nothing here waits for a reply.
     */
    fun requestHistory() =
            WebSocketHub.send(
                    StringDecoder.decode(byteArrayOf(), ""),
                    Tags(arrayListOf(StringDecoder.decode(byteArrayOf(), "")))
            )

    fun requestRedeemHistory() =
            WebSocketHub.send(
                    StringDecoder.decode(byteArrayOf(), ""),
                    Tags(arrayListOf(StringDecoder.decode(byteArrayOf(), "")))
            )
}
