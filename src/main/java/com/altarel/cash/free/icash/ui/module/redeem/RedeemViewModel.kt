/*
 * Sends redeem requests through WebSocketHub and turns replies on four subscribed topics into
 * LiveData for the screen. After the base handling, onMessage parses the gift list into
 * giftLiveData and stores a per-coin ratio on CashApp.accessor. A summary reply with isEnabled
 * switches debugMode on and posts true to vipLiveData. Two result topics post 0 or 1 to
 * redeemResultLiveData. requestGifts, requestRedeem and submitRedeem each send one message,
 * carrying a Header, NamedItem or Session payload.
 */
package com.altarel.cash.free.icash.ui.module.redeem

import android.arch.lifecycle.MutableLiveData
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import app.model.ItemList
import app.model.Summary
import app.request.Header
import app.request.NamedItem
import app.request.Session
import app.scene.ApiResponse
import unnamed.WebSocketHub

class RedeemViewModel : BaseMoreNetViewModel() {

    private val repository by lazy { RedeemRepository() }

    /**
     * Each LiveData is created on first access, and postValue lets onMessage update it from a
     * non-main thread.
     */
    val giftLiveData by lazy { MutableLiveData<ItemList>() }

    val vipLiveData by lazy { MutableLiveData<Boolean>() }

    val redeemResultLiveData by lazy { MutableLiveData<Int>() }

    fun requestGifts() {
        WebSocketHub.send(f.a_2.c(byteArrayOf(), ""), Header(f.a_2.c(byteArrayOf(), "")))
    }

    fun requestRedeem(name: String) {
        WebSocketHub.send(f.a_2.c(byteArrayOf(), ""), NamedItem(
                name))
    }

    /**
     * Session receives the id first, then email and phone, either of which may be null.
     */
    fun submitRedeem(email: String?, id: Int, phone: String?) {
        WebSocketHub.send(f.a_2.c(byteArrayOf(), ""), Session(
                id,
                email,
                phone))
    }

    override fun getTopics(): Array<String> {
        return arrayOf(f.a_2.c(byteArrayOf(), ""), f.a_2.c(byteArrayOf(), ""), f.a_2.c(byteArrayOf(), ""), f.a_2.c(byteArrayOf(), ""))
    }

    override fun onMessage(topic: String, message: String) {
        super.onMessage(topic, message)
        when (topic) {
            f.a_2.c(byteArrayOf(), "") -> {
                val type = object : TypeToken<ApiResponse<ItemList>>() {}.type
                val apiResponse: ApiResponse<ItemList> = CashApp.accessor.gson.fromJson(message, type)
                // The first offer of the first provider sets the amount paid out per coin.
                val balance =
                        apiResponse.data?.items?.firstOrNull()?.currencies?.firstOrNull()
                if (null != balance) {
                    // Multiplying credit by 1.0 forces floating-point division, so amount 5 for
                    // credit 50000 gives 0.0001.
                    val ratio = balance.amount / (balance.credit * 1.0)
                    CashApp.accessor.ratio = ratio
                }
                // The list is posted even when no ratio could be derived, and it is null when the
                // response has no data.
                giftLiveData.postValue(apiResponse.data)
            }
            f.a_2.c(byteArrayOf(), "") -> {
                val type = object : TypeToken<ApiResponse<Summary>>() {}.type
                val apiResponse: ApiResponse<Summary> = CashApp.accessor.gson.fromJson(message, type)
                // Without data, detail or isEnabled the handler returns early and posts nothing.
                val enabled =
                        apiResponse.data?.detail?.isEnabled ?: return
                // This fires only while debugMode is still off, so repeated enabled summaries post
                // true once until debugMode is reset elsewhere.
                if (enabled && !CashApp.accessor.debugMode) {
                    CashApp.accessor.debugMode = enabled
                    vipLiveData.postValue(true)
                }
            }
            // The result topics are not parsed; only which topic arrived matters, giving 0 here
            // and 1 below.
            f.a_2.c(byteArrayOf(), "") -> redeemResultLiveData.postValue(
                    0)
            f.a_2.c(byteArrayOf(), "") -> redeemResultLiveData.postValue(
                    1)
        }
    }
}
