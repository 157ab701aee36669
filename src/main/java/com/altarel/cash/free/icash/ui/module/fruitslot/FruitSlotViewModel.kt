/*
 * Bridges websocket topics to LiveData for the fruit slot screen. getTopics hands the base class
 * four decoded topic names. onMessage then routes each incoming message by topic: one branch posts
 * a message string, and the other three parse the JSON body as ApiResponse<Prize> with the app's
 * Gson and post its data to prizeLiveData. requestSpin pushes a request through WebSocketHub and
 * reports only failure, via sendFailedLiveData.
 */
package com.altarel.cash.free.icash.ui.module.fruitslot

import android.arch.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import app.model.Prize
import unnamed.WebSocketHub
import app.scene.ApiResponse
import strings.StringDecoder

class FruitSlotViewModel : BaseMoreNetViewModel() {
    /**
     * Each LiveData is created lazily on first access, so observers and posters share one instance
     * per ViewModel.
     */
    val prizeLiveData: MutableLiveData<Prize> by lazy { MutableLiveData<Prize>() }
    val sendFailedLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val messageLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }
    override fun getTopics() =
        arrayOf(
            StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "")
        )

    override fun onMessage(topic: String, msg: String) {
        // The base handling runs before the topic dispatch below.
        super.onMessage(topic, msg)
        // Only the first branch whose decoded topic equals the incoming topic runs, and topics
        // matching no branch are ignored.
        when (topic) {
            StringDecoder.decode(byteArrayOf(), "") -> {
                messageLiveData.postValue("")
            }

            StringDecoder.decode(byteArrayOf(), "") -> {
                // The anonymous TypeToken subclass keeps the generic argument, so Gson builds a
                // Prize inside ApiResponse instead of an erased map.
                val typeToken = object : TypeToken<ApiResponse<Prize>>() {}.type
                val win =
                    CashApp.accessor.getGson()
                        .fromJson<ApiResponse<Prize>>(msg, typeToken).data
                // postValue hands the value to the main thread, so this works when messages arrive
                // on a background thread. Rapid posts before delivery may leave observers seeing
                // only the last.
                prizeLiveData.postValue(win)
            }

            StringDecoder.decode(byteArrayOf(), "") -> {
                val typeToken = object : TypeToken<ApiResponse<Prize>>() {}.type
                val win =
                    CashApp.accessor.getGson()
                        .fromJson<ApiResponse<Prize>>(msg, typeToken).data
                prizeLiveData.postValue(win)
            }

            StringDecoder.decode(byteArrayOf(), "") -> {
                val typeToken = object : TypeToken<ApiResponse<Prize>>() {}.type
                val data =
                    CashApp.accessor.getGson()
                        .fromJson<ApiResponse<Prize>>(msg, typeToken).data
                prizeLiveData.postValue(data)
            }
        }
    }

    fun requestSpin() {
        val sendSuccess = WebSocketHub.send(
            StringDecoder.decode(byteArrayOf(), ""),
            ""
        )
        // send reports success as a Boolean, and the posted 0 carries no detail beyond the failure
        // itself.
        if (!sendSuccess) {
            sendFailedLiveData.postValue(0)
        }
    }
}
