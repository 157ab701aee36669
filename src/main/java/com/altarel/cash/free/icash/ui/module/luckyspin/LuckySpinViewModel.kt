/*
 * Runs a spin feature over a socket. requestSpin sends a request through WebSocketHub, and replies
 * come back through onMessage. onMessage picks a branch by message type and publishes either a
 * message or the credit won, through LiveData, to whoever observes this view model.
 */
package com.altarel.cash.free.icash.ui.module.luckyspin

import android.arch.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import app.scene.ApiResponse
import app.model.Prize
import strings.StringDecoder
import unnamed.WebSocketHub

class LuckySpinViewModel: BaseMoreNetViewModel() {
    val creditLiveData: MutableLiveData<Int> by lazy { MutableLiveData<Int>() }
    val messageLiveData: MutableLiveData<String?> by lazy { MutableLiveData<String?>() }

    /**
     * Gives the base class two decoded topic names.
     */
    override fun getTopics(): Array<String> {
        return arrayOf(StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), ""))
    }

    /**
     * The flag is the only entry in the payload map, so one method covers both the normal and the
     * super spin.
     */
    fun requestSpin(superSpin:Boolean) {
        WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), mapOf(StringDecoder.decode(byteArrayOf(), "") to superSpin))
    }

    override fun onMessage(type: String, data: String) {
        // The base class handles the message first, before the branches below.
        super.onMessage(type, data)
        when (type) {
            StringDecoder.decode(byteArrayOf(), "") -> {
                messageLiveData.postValue("")
            }

            StringDecoder.decode(byteArrayOf(), "") -> {
                // The anonymous TypeToken subclass keeps the generic ApiResponse<Prize> type at
                // runtime, which Gson needs in order to build data as a Prize.
                val resultType = object: TypeToken<ApiResponse<Prize>>() {}.type
                val result: ApiResponse<Prize> = CashApp.accessor.getGson().fromJson(data, resultType)
                val prize = result.data
                // postValue may be called from any thread and delivers the credit on the main
                // thread; message types that match no branch fall to the empty else and are
                // ignored.
                creditLiveData.postValue(prize.credit)
            }

            else -> { }
        }
    }
}
