/*
 * Sends check-in requests to the socket hub and turns replies on its two subscribed topics into
 * LiveData for CheckInActivity. checkIn only sends; the result arrives later in onMessage. There
 * the payload is parsed with Gson according to its topic, and the data part is posted to
 * checkInInfo or checkInStatus.
 */
package com.altarel.cash.free.icash.ui.module.daily

import android.arch.lifecycle.MutableLiveData
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import strings.StringDecoder
import app.model.Notice
import app.model.Summary
import app.scene.ApiResponse
import unnamed.WebSocketHub

class CheckInViewModel : BaseMoreNetViewModel() {

    private val infoDataHolder by lazy { MutableLiveData<Notice>() }
    private val statusDataHolder by lazy { MutableLiveData<Summary>() }

    val checkInInfo: MutableLiveData<Notice>
        get() = infoDataHolder

    val checkInStatus: MutableLiveData<Summary>
        get() = statusDataHolder

    fun checkIn() {
        // This call only sends and returns nothing; the reply comes back through onMessage.
        WebSocketHub.send(
            StringDecoder.decode(byteArrayOf(), ""),
            ""
        )
    }

    override fun getTopics(): Array<String>
        = arrayOf(
            StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "")
        )

    override fun onMessage(topic: String, payload: String) {
        super.onMessage(topic, payload)
        // The base class sees every message first; topics that match neither branch are then
        // ignored.
        when (topic) {
            StringDecoder.decode(byteArrayOf(), "") -> {
                val checkInResponse =
                    CashApp.accessor.gson()
                        .fromJson<ApiResponse<Notice>>(payload, CheckInInfoResponseType().type)
                // Posts the data part as it is; the activity reads its message as the coin count.
                checkInInfo.postValue(checkInResponse.data)
            }

            StringDecoder.decode(byteArrayOf(), "") -> {
                val checkInStatusResponse =
                    CashApp.accessor.gson()
                        .fromJson<ApiResponse<Summary>>(payload, CheckInStatusResponseType().type)
                statusDataHolder.postValue(checkInStatusResponse.data)
            }
        }
    }

    /**
     * These subclasses keep the generic response types available at runtime so Gson can parse the
     * nested data type.
     */
    private class CheckInInfoResponseType :
        com.google.gson.reflect.TypeToken<ApiResponse<Notice>>()

    private class CheckInStatusResponseType :
        com.google.gson.reflect.TypeToken<ApiResponse<Summary>>()
}
