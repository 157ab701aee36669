/*
 * Subscribes to topics through the base view model and turns incoming socket messages into Prize
 * updates. onMessage passes every event to the base class first. For either of two event names it
 * parses the JSON payload as an ApiResponse wrapping a Prize and posts the data to prizeData, and
 * the second name also posts a RefreshEvent on the default EventBus. requestPlay sends a play
 * request through WebSocketHub with the given name as its only map entry.
 */
package com.altarel.cash.free.icash.ui.module.ajqk

import android.arch.lifecycle.MutableLiveData

import com.google.gson.reflect.TypeToken

import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel

import strings.StringDecoder

import app.model2.RefreshEvent

import app.model.Prize

import app.scene.ApiResponse

import org.greenrobot.eventbus.EventBus

import unnamed.WebSocketHub

class GameViewModel : BaseMoreNetViewModel() {

  override fun getTopics(): Array<String> {
    return arrayOf(
      StringDecoder.decode(byteArrayOf(), ""),
      StringDecoder.decode(byteArrayOf(), ""),
      StringDecoder.decode(byteArrayOf(), "")
    )
  }

  override fun onMessage(event: String, payload: String) {
    super.onMessage(event, payload)
    when (event) {
      StringDecoder.decode(byteArrayOf(), "") -> {
        val ty = object : TypeToken<ApiResponse<Prize>>() {}.type
        val res: ApiResponse<Prize> = CashApp.gson.fromJson(payload, ty)
        // postValue hands the value to the main thread, so this works when messages arrive on
        // another thread.
        prizeData.postValue(res.data)
      }
      StringDecoder.decode(byteArrayOf(), "") -> {
        val ty = object : TypeToken<ApiResponse<Prize>>() {}.type
        val res: ApiResponse<Prize> = CashApp.gson.fromJson(payload, ty)
        prizeData.postValue(res.data)
        EventBus.getDefault().post(RefreshEvent())
      }
    }
  }

  fun requestPlay(name: String) {
    WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), mapOf(StringDecoder.decode(byteArrayOf(), "") to name))
  }

  val prizeData by lazy { MutableLiveData<Prize>() }
}
