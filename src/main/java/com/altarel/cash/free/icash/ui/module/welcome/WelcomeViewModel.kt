/*
 * Handles pushed messages on the topics from getTopics. For the one matching message type, it
 * parses the body as ApiResponse<Summary> and copies its fields into CashApp, AppState,
 * GameConfig, AdTracker and stored preferences. It then posts the Summary to liveData, which
 * WelcomeActivity observes. All global state is written before postValue, so observers see it
 * already updated. The companion keeps the last summary and its item list after the view model is
 * gone.
 */
package com.altarel.cash.free.icash.ui.module.welcome

import android.arch.lifecycle.MutableLiveData
import app.audio.AnalyticsTracker
import app.audio.AppHelper
import app.catalog.AppState
import app.catalog.GameConfig
import app.model.NamedCredit
import app.model.Summary
import app.scene.ApiResponse
import strings.StringDecoder
import com.ads.AdTracker
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel

class WelcomeViewModel : BaseMoreNetViewModel() {
    /**
     * Created on first access; postValue hands each summary to observers on the main thread.
     */
    val liveData: MutableLiveData<Summary> by lazy {
       MutableLiveData<Summary>()
    }

    companion object {
        /**
         * Null until the first matching message arrives; welcomeItems starts as an empty list.
         */
        var welcomeData: Summary? = null
        var welcomeItems: List<NamedCredit> = mutableListOf()
    }

    override fun getTopics(): Array<String> {
        return arrayOf(StringDecoder.decode(byteArrayOf(), ""))
    }

    override fun onMessage(type: String, message: String) {
        super.onMessage(type, message)

        when (type) {
            StringDecoder.decode(byteArrayOf(), "") -> {

                AnalyticsTracker.track(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), ""))

                // The anonymous TypeToken subclass keeps the generic type for Gson; only the data
                // payload is kept.
                welcomeData = CashApp.gson.fromJson<ApiResponse<Summary>>(message, object : TypeToken<ApiResponse<Summary>>() {

                }.type).data

                AppHelper.setString(CashApp.instance.applicationContext, StringDecoder.decode(byteArrayOf(), ""), welcomeData?.meta?.dictionaries?.address)
                CashApp.run {
                    sessionId = welcomeData?.message
                    welcomeData?.header?.let { sessionState = it.count }
                    welcomeData?.detail?.let {
                        // debugMode mirrors the flag, and only when it is false does the first
                        // entry's name become deviceToken; null or empty entries leave deviceToken
                        // unchanged.
                        val enabled = it.isEnabled
                        debugMode = enabled
                        if (!enabled) {
                            if (!it.entries.isNullOrEmpty()) {
                                val endPoint = it.entries.first()
                                deviceToken = endPoint.name
                            }
                        }
                    }

                    uid = welcomeData?.uid
                    // A null label becomes an empty name.
                    AppState.name = welcomeData?.label ?: ""

                }

                AppHelper.setString(CashApp.appContext, StringDecoder.decode(byteArrayOf(), ""), welcomeData?.uid)

                // Each meta field is copied only when non-null, so a missing field keeps the
                // earlier global value.
                welcomeData?.meta?.let {
                    AppState.preferences = it
                    AdTracker.track(it.adRange)
                }

                welcomeData?.meta?.items?.let { welcomeItems = it }

                welcomeData?.meta?.rates?.let { GameConfig.pendingItems = it }

                welcomeData?.meta?.banners?.let {
                    AppState.offers = it
                }

                welcomeData?.meta?.wallet?.rewards?.let {
                    AppState.items = it
                }

                welcomeData?.meta?.ranking?.section?.let {
                    AppState.tags = it.values
                }
                // Records when this summary was applied.
                AppState.timestamp = System.currentTimeMillis()

                liveData.postValue(welcomeData)
            }
        }
    }


}
