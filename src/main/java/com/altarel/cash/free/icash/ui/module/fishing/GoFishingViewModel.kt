/*
 * Runs the fishing game's message traffic over a topic-based socket: the view model subscribes to
 * two topics, turns incoming messages into LiveData updates and sends scores out. A message on the
 * prize topic is parsed from JSON into a Prize. Its credit is posted to creditLiveData only when
 * its description matches one expected value. The other topic only posts an empty string to
 * messageLiveData.
 */
package com.altarel.cash.free.icash.ui.module.fishing

import android.arch.lifecycle.MutableLiveData
import app.model.Prize
import app.request.Score
import app.scene.ApiResponse
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import strings.StringDecoder
import unnamed.WebSocketHub

class GoFishingViewModel : BaseMoreNetViewModel() {
    val creditLiveData by lazy { MutableLiveData<Int>() }
    val messageLiveData by lazy { MutableLiveData<String>() }

    override fun getTopics(): Array<String> {
        return arrayOf(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), ""))
    }

    override fun onMessage(topic: String, data: String) {
        super.onMessage(topic, data)
        when (topic) {
            StringDecoder.decode(byteArrayOf(), "") -> messageLiveData.postValue("")
            StringDecoder.decode(byteArrayOf(), "") -> {
                // The anonymous TypeToken subclass keeps the full generic type ApiResponse<Prize>,
                // so Gson can build the nested Prize in data.
                val response = CashApp.accessor.gson.fromJson<ApiResponse<Prize>>(data, object : TypeToken<ApiResponse<Prize>>() {}.type)
                val prize = response.data
                when (prize.description) {
                    StringDecoder.decode(byteArrayOf(), "") -> creditLiveData.postValue(prize.credit)
                }
            }
        }
    }

    fun submitScore(score: Int, bonusCount: Int) {
        if (!WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), Score().also {
                    it.setDescription(StringDecoder.decode(byteArrayOf(), ""))
                    it.setScore(score)
                    // The bonus count travels in the score's level field.
                    it.level = bonusCount
                })) {
            // When send returns false, observers of creditLiveData still receive a value, zero,
            // instead of nothing.
            creditLiveData.postValue(0)
        }
    }
}
