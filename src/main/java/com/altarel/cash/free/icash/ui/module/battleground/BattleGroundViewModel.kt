/*
 * Subscribes to two socket topics, turns their messages into LiveData updates for the screen, and
 * sends the player's score through WebSocketHub. Prize messages are parsed with the app's shared
 * Gson, and credit is posted only when the prize description matches the expected decoded value. A
 * failed score send posts zero credit, so observers still receive a result.
 */
package com.altarel.cash.free.icash.ui.module.battleground

import android.arch.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import app.model.Prize
import app.request.Score
import app.scene.ApiResponse
import strings.StringDecoder
import unnamed.WebSocketHub

class BattleGroundViewModel : BaseMoreNetViewModel() {

    // 数据监听
    val creditData by lazy { MutableLiveData<Int>() }
    val messageData by lazy { MutableLiveData<String>() }

    /**
     * The same decoded names are matched in onMessage, so both places must change together.
     */
    override fun getTopics(): Array<String> {
        return arrayOf(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), ""))
    }

    override fun onMessage(topic: String, json: String) {
        super.onMessage(topic, json)
        when (topic) {
            StringDecoder.decode(byteArrayOf(), "") -> {
                messageData.postValue("")
            }
            StringDecoder.decode(byteArrayOf(), "") -> {
                // The TypeToken keeps the generic Prize argument, which erasure would otherwise
                // lose.
                val type = object : TypeToken<ApiResponse<Prize>>() {}.type
                val data: ApiResponse<Prize> = CashApp.gson.fromJson(json, type)
                val d: Prize = data.data
                if (d.description == StringDecoder.decode(byteArrayOf(), "")) {
                    creditData.postValue(d.credit)
                }
            }
        }
    }

    fun submitScore(score: Int, bonusCount: Int) {
        // Whenever send returns false, credit is posted as 0; bonusCount travels in the level
        // field.
        if (!WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), Score().apply {
                    setDescription(StringDecoder.decode(byteArrayOf(), ""))
                    setScore(score)
                    this.level = bonusCount
                })) {
            // 发送失败时回传 0
            creditData.postValue(0)
        }
    }

}
