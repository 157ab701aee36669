/*
 * Subscribes to three invite topics and turns their JSON responses into LiveData updates, and
 * sends invite-code checks and share-reward claims through WebSocketHub. onMessage matches each
 * response to a topic by uri, parses it with the app's Gson and one of the nested TypeToken
 * classes, and posts the payload. The summary branch also stores its options in AppState.settings.
 */
package com.altarel.cash.free.icash.ui.module.invite

import android.arch.lifecycle.MutableLiveData
import app.audio.showToast
import app.catalog.AppState
import app.model.CreditCount
import app.model.InviteTarget
import app.model.Summary
import app.request.Alias
import app.request.AuthCode
import app.scene.ApiResponse
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import unnamed.WebSocketHub

class InviteViewModel() : BaseMoreNetViewModel() {

    /**
     * Each LiveData is created lazily on first access, and postValue lets onMessage update it from
     * any thread.
     */
    val infoLiveData by lazy { MutableLiveData<Summary>() }
    val taskLiveData by lazy { MutableLiveData<InviteTarget>() }
    val rewardLiveData by lazy { MutableLiveData<CreditCount>() }

    /**
     * 邀请模块的三个接口
     */
    override fun getTopics(): Array<String> {
        return arrayOf(
            f.a_2.c(byteArrayOf(), ""),
            f.a_2.c(byteArrayOf(), ""),
            f.a_2.c(byteArrayOf(), "")
        )
    }

    // Parses each topic's response and posts its data to the matching LiveData
    override fun onMessage(uri: String, response: String) {
        super.onMessage(uri, response)
        when (uri) {
            f.a_2.c(byteArrayOf(), "") -> {
                val apiResponse =
                    CashApp.accessor.getGson().fromJson<ApiResponse<Summary>>(response, InviteInfoResponseType().type)
                // The summary is posted only when both data and its options are non-null, so a
                // response without options changes neither AppState.settings nor infoLiveData.
                apiResponse.data?.options?.run {
                    AppState.settings = this
                    infoLiveData.postValue(apiResponse.data)
                }
            }
            f.a_2.c(byteArrayOf(), "") -> {
                val apiResponse =
                    CashApp.accessor.getGson().fromJson<ApiResponse<InviteTarget>>(
                        response,
                        TaskResponseType().type
                    )
                // Null data is dropped here, while the reward branch below posts its data even
                // when it is null.
                apiResponse.data?.run { taskLiveData.postValue(apiResponse.data) }
            }
            f.a_2.c(byteArrayOf(), "") -> {
                val apiResponse =
                    CashApp.accessor.getGson().fromJson<ApiResponse<CreditCount>>(response, RewardResponseType().type)
                rewardLiveData.postValue(apiResponse.data)
            }
        }
    }

    /**
     * 校验邀请码
     * @param code String
     */
    fun checkInviteCode(code: String?) {
        // A null code shows the error toast and sends nothing, but an empty string passes this
        // check and is sent.
        if (null == code) {
            CashApp.accessor.getContext().getString(R.string.invite_code_error).let {
                showToast(it)
            }
        } else {
            WebSocketHub.send(f.a_2.c(byteArrayOf(), ""), AuthCode(code))
        }
    }

    fun claimShareReward(targetName: String?) {
        // targetName is forwarded as given, even when it is null.
        WebSocketHub.send(f.a_2.c(byteArrayOf(), ""), Alias(targetName))
    }

    /**
     * Subclassing TypeToken keeps the generic ApiResponse type at runtime, so Gson can fill data
     * with the right model.
     */
    class TaskResponseType : TypeToken<ApiResponse<InviteTarget>>()
    class InviteInfoResponseType : TypeToken<ApiResponse<Summary>>()
    class RewardResponseType : TypeToken<ApiResponse<CreditCount>>()
}
