/*
 * A view model that drives an offer wall screen through LiveData. Incoming push messages are
 * parsed with Gson into either a status update or a wallet, and then posted to observers. User
 * actions go out through WebSocketHub. The offer wall configuration is fetched through a lazily
 * created RequestSigner.
 */
package com.altarel.cash.free.icash.ui.module.offerwall

import android.arch.lifecycle.MutableLiveData
import app.catalog.AppState
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import strings.StringDecoder
import app.audio.Logger
import app.model.AppStatus
import app.model.Banner
import app.model.Wallet
import app.scene.ApiResponse
import app.scene.OfferResponse
import unnamed.WebSocketHub

class OfferWallViewModel : BaseMoreNetViewModel() {

  private val requestSigner by lazy { RequestSigner() }

  val responseLiveData: MutableLiveData<OfferResponse> by lazy { MutableLiveData<OfferResponse>() }

  val itemLiveData: MutableLiveData<AppStatus> by lazy { MutableLiveData<AppStatus>() }

  val messageLiveData: MutableLiveData<String> by lazy { MutableLiveData<String>() }

  val walletLiveData: MutableLiveData<Wallet> by lazy { MutableLiveData<Wallet>() }

  override fun getTopics(): Array<String> {
    return arrayOf(StringDecoder.decode(byteArrayOf(), ""),
        StringDecoder.decode(byteArrayOf(), ""))
  }

  override fun onMessage(topic: String, message: String) {
    super.onMessage(topic, message)
    when (topic) {
      StringDecoder.decode(byteArrayOf(), "") -> {
        // The anonymous TypeToken subclass keeps the generic ApiResponse<AppStatus> type that
        // erasure would drop, so Gson can build data as AppStatus.
        val typeToken = object : TypeToken<ApiResponse<AppStatus>>() {}.type
        val apiResponse = CashApp.gson.fromJson<ApiResponse<AppStatus>>(message,
            typeToken)
        val item = apiResponse.data
        // Keep the cached records in sync with the pushed state
        AppState.records.forEach {
          // Records are matched by name, so every record with that name is updated. If none
          // matches, the update is still posted.
          if (it.name == item.name) {
            it.state = item.state
          }
        }
        // postValue allows calls from non-main threads. If several values arrive before dispatch,
        // observers see only the latest.
        itemLiveData.postValue(item)
      }

      StringDecoder.decode(byteArrayOf(), "") -> {
        val typeToken = object : TypeToken<ApiResponse<Wallet>>() {}.type
        val wallet = CashApp.gson.fromJson<ApiResponse<Wallet>>(message,
            typeToken).data
        walletLiveData.postValue(wallet)
      }
    }

  }
  fun onOfferClicked(banner: Banner) {
    Logger.log(StringDecoder.decode(byteArrayOf(), ""),
        banner.name + StringDecoder.decode(byteArrayOf(), ""))
    // The banner name is sent together with a fixed value of 1.
    WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""),
        mapOf(StringDecoder.decode(byteArrayOf(), "") to banner.name,
            StringDecoder.decode(byteArrayOf(), "") to 1))
  }

  fun claimTaskReward(level: Int) {
    WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""),
        mapOf(StringDecoder.decode(byteArrayOf(), "") to level))
  }

  fun requestOfferwallConfig() {
    // Success and failure go to separate LiveData, so responseLiveData never carries errors. The
    // posted message may be null.
    requestSigner.requestOfferwallConfig(object : (OfferResponse) -> Unit {
      override fun invoke(response: OfferResponse) {
        responseLiveData.postValue(response)
      }
    }, object : (String?) -> Unit {
      override fun invoke(message: String?) {
        messageLiveData.postValue(message)
      }
    })
  }
}
