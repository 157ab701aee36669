/*
 * Subscribes to two socket topics and turns them into LiveData for the jumping screen. One topic
 * posts an empty string to messageLiveData, and the other parses a Prize response and posts its
 * credit. submitScore sends the score and both revive counts through WebSocketHub.
 */
package com.altarel.cash.free.icash.ui.module.jumps

import android.arch.lifecycle.MutableLiveData
import app.model.Prize
import app.scene.ApiResponse
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import strings.StringDecoder
import unnamed.WebSocketHub

class JumpingViewModel : BaseMoreNetViewModel() {
    /**
     * Created on first access through CreditLiveDataFactory, so the activity's observer and
     * onMessage share one instance.
     */
    val creditLiveData: MutableLiveData<Int> by lazy(CreditLiveDataFactory)
    val messageLiveData: MutableLiveData<String> by lazy(MessageLiveDataFactory)
    override fun getTopics(): Array<String>
        = arrayOf(
            StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), "")
        )

    override fun onMessage(topic: String, message: String) {
        super.onMessage(topic, message)
        when (topic) {
            StringDecoder.decode(byteArrayOf(), "") -> {
                messageLiveData.postValue("")
            }
            StringDecoder.decode(byteArrayOf(), "") -> {
                // A TypeToken subclass keeps the generic ApiResponse<Prize> type, which Gson needs
                // to build the nested data object.
                val responseType = object : TypeToken<ApiResponse<Prize>>() {}.type
                val response: ApiResponse<Prize> = CashApp.accessor.gson.fromJson(message, responseType)
                val prize = response.data
                creditLiveData.postValue(prize.credit)
            }
        }
    }

    /**
     * When send returns false, posts 0 credit, so the activity's credit observer still runs and
     * shows the collect dialog with 0 coins.
     */
    fun submitScore(score: Int, bonusCount: Int, rewardCount: Int) {
        if (!WebSocketHub.send(
                StringDecoder.decode(byteArrayOf(), ""), mapOf(StringDecoder.decode(byteArrayOf(), "") to score,
                    StringDecoder.decode(byteArrayOf(), "") to bonusCount,
                    StringDecoder.decode(byteArrayOf(), "") to rewardCount
                ))) {
            creditLiveData.postValue(0)
        }
    }
}
