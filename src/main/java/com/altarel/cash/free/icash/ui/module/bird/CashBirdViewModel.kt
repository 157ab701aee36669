/*
 * Sends a cash count and a bonus count over WebSocketHub, and turns replies on the topics listed
 * by getTopics into LiveData updates. Requests and results are decoupled: submitScore only sends.
 * Replies arrive later in onMessage, which picks a branch by topic and posts either a credit
 * number to creditData or a text to messageData.
 */
package com.altarel.cash.free.icash.ui.module.bird

import android.arch.lifecycle.MutableLiveData
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import strings.StringDecoder
import app.model.Prize
import app.scene.ApiResponse
import unnamed.WebSocketHub

class CashBirdViewModel : BaseMoreNetViewModel() {

    private val creditDataHolder by lazy { MutableLiveData<Int>() }
    private val messageDataHolder by lazy { MutableLiveData<String>() }

    val creditData: MutableLiveData<Int>
        get() = creditDataHolder

    val messageData: MutableLiveData<String>
        get() = messageDataHolder

    override fun getTopics(): Array<String>
        = arrayOf(
            StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "")
        )

    /**
     * Sends both counts in one message on a decoded topic, each under its own decoded key. Nothing
     * is returned here; any result comes back later through onMessage.
     */
    fun submitScore(cashCount: Int, bonusCount: Int) {
        WebSocketHub.send(
            StringDecoder.decode(byteArrayOf(), ""),
            mapOf(
                StringDecoder.decode(byteArrayOf(), "") to cashCount,
                StringDecoder.decode(byteArrayOf(), "") to bonusCount
            )
        )
    }

    override fun onMessage(topic: String, payload: String) {
        super.onMessage(topic, payload)
        when (topic) {
            // Parses the payload as an ApiResponse of Prize and posts only its credit. postValue
            // lets this run off the main thread.
            StringDecoder.decode(byteArrayOf(), "") -> {
                val response =
                    CashApp.accessor.gson()
                        .fromJson<ApiResponse<Prize>>(payload, CreditResponseType().type)
                val prize = response.data
                creditData.postValue(prize.credit)
            }

            StringDecoder.decode(byteArrayOf(), "") -> {
                // Posts the same fixed text whatever the payload holds.
                messageData.postValue("")
            }
        }
    }

    /**
     * This is a subclass so that Gson can read the full generic type at runtime, which a plain
     * class literal would lose to erasure.
     */
    private class CreditResponseType : com.google.gson.reflect.TypeToken<ApiResponse<Prize>>()
}
