/*
 * Handles traffic for the main screen over WebSocketHub: outgoing requests are sent by
 * requestInitialData, flushPendingEvent and sendPushToken, and incoming messages arrive through
 * onMessage. onMessage picks a branch by channel and parses the JSON with Gson into an ApiResponse
 * of the matching model. Each branch then either posts the data to one of the LiveData fields for
 * observers, or copies it into shared singletons such as AppState, GameConfig, CashApp.accessor
 * and WelcomeViewModel. The companion object keeps bonus, coin-view and range state that outlives
 * any single view model. The two Summary branches also post LoginEvent, CoinEvent and RefreshEvent
 * on the EventBus.
 */
package com.altarel.cash.free.icash.ui.module.main

import android.arch.lifecycle.MutableLiveData
import app.audio.AppHelper
import app.audio.checkNotNullValue
import app.audio.checkTaggedNonNull
import app.catalog.AppState
import app.catalog.GameConfig
import app.model.Bonus
import app.model.Credits
import app.model.DayList
import app.model.HomeData
import app.model.ItemList
import app.model.Range
import app.model.Streak
import app.model.Summary
import app.model2.CoinEvent
import app.model2.LoginEvent
import app.model2.RefreshEvent
import app.request.Tags
import app.request.Token
import app.request.UserProfile
import app.scene.ApiResponse
import strings.StringDecoder
import com.ads.AdTracker
import com.google.gson.reflect.TypeToken
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.ui.base.BaseMoreNetViewModel
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.CoinTextView
import org.greenrobot.eventbus.EventBus
import unnamed.WebSocketHub

class MainViewModel : BaseMoreNetViewModel() {
    /**
     * Private, so within this class the parsed ItemList is only written by onMessage; values are
     * posted with postValue, which delivers on the main thread and keeps only the latest value if
     * several arrive before dispatch.
     */
    private val balanceLiveData by lazy {
        MutableLiveData<ItemList>()
    }
    /**
     * Receives a DayList only when both the data and its offsets are present.
     */
    val coinLiveData by lazy {
        MutableLiveData<DayList>()
    }
    val welcomeLiveData by lazy {
        MutableLiveData<Summary>()
    }
    /**
     * Fed from the bonus field of a HomeData message; the rest of that payload is ignored here.
     */
    val bonusLiveData by lazy {
        MutableLiveData<Bonus>()
    }
    val creditsLiveData by lazy {
        MutableLiveData<Credits>()
    }
    val checkInLiveData by lazy {
        MutableLiveData<Streak>()
    }

    /**
     * Returns the seven topic names to the base class in place of its own list.
     */
    override fun getTopics() = arrayOf(
        StringDecoder.c(byteArrayOf(), ""),
        StringDecoder.c(byteArrayOf(), ""),
        StringDecoder.c(byteArrayOf(), ""),
        StringDecoder.c(byteArrayOf(), ""),
        StringDecoder.c(byteArrayOf(), ""),
        StringDecoder.c(byteArrayOf(), ""),
        StringDecoder.c(byteArrayOf(), ""),
    )

    /**
     * Companion state is shared by every MainViewModel instance and stays alive after any one
     * instance is cleared.
     */
    companion object {
        // Written only by the session-summary branch of onMessage, and only when its detail
        // carries a non-null bonus; the previous value is kept otherwise.
        var latestBonus: Bonus? = null
            private set
        // updateCredits pushes new credit totals to every view in this list; this class never adds
        // or removes views itself.
        val coinViews = mutableListOf<CoinTextView>()
        // Each range kind from a session summary is stored under its own key; a later message
        // overwrites a key, while a range missing from the message leaves the earlier entry in
        // place.
        val balanceEntries = mutableMapOf<String, Range>()
    }

    /**
     * Sends a Tags payload holding a one-element list.
     */
    fun requestInitialData() {
        WebSocketHub.send(
            StringDecoder.c(byteArrayOf(), ""),
            Tags(
                listOf(
                    StringDecoder.c(byteArrayOf(), "")
                )
            )
        )
    }

    /**
     * Sends a stored event name at most once: if the stored value is "abc", it is sent as a Token
     * and the stored value is then cleared, so a second call finds it empty and sends nothing.
     */
    fun flushPendingEvent() {
        val eventName = AppHelper.getString(CashApp.accessor.appContext, StringDecoder.c(byteArrayOf(), ""), "")
        if (eventName.isNotEmpty()) {
            WebSocketHub.send(StringDecoder.c(byteArrayOf(), ""), Token(eventName))
            AppHelper.setString(CashApp.accessor.appContext, StringDecoder.c(byteArrayOf(), ""), "")
        }
    }

    /**
     * super.onMessage runs before this class's handling; the when then runs only the first branch
     * whose key equals the channel.
     */
    override fun onMessage(channel: String, message: String) {
        super.onMessage(channel, message)
        // Each channel carries its own payload type
        when (channel) {
            StringDecoder.c(byteArrayOf(), "") -> {
                val response: ApiResponse<ItemList> =
                    CashApp.accessor.gson.fromJson(message, object : TypeToken<ApiResponse<ItemList>>() {}.type)
                // The data is posted even when it is null, so observers must handle null.
                balanceLiveData.postValue(response.data)
            }

            StringDecoder.c(byteArrayOf(), "") -> {
                val response: ApiResponse<DayList> =
                    CashApp.accessor.gson.fromJson(message, object : TypeToken<ApiResponse<DayList>>() {}.type)
                response.data?.let { data ->
                    data.offsets?.let {
                        // GameConfig.counts is set before the post, so observers already see the
                        // new counts when they react.
                        GameConfig.counts = it
                        coinLiveData.postValue(data)
                    }
                }
            }

            StringDecoder.c(byteArrayOf(), "") -> {
                val response: ApiResponse<Credits> =
                    CashApp.accessor.gson.fromJson(message, object : TypeToken<ApiResponse<Credits>>() {}.type)
                response.data?.let {
                    creditsLiveData.postValue(it)
                }
            }

            StringDecoder.c(byteArrayOf(), "") -> {
                val response: ApiResponse<Streak> =
                    CashApp.accessor.gson.fromJson(message, object : TypeToken<ApiResponse<Streak>>() {}.type)
                // Like the balance branch, this posts the data even when it is null.
                checkInLiveData.postValue(response.data)
            }

            StringDecoder.c(byteArrayOf(), "") -> {
                val response: ApiResponse<HomeData> =
                    CashApp.accessor.gson.fromJson(message, object : TypeToken<ApiResponse<HomeData>>() {}.type)
                response.data?.bonus?.let {
                    bonusLiveData.postValue(it)
                }
            }

            // Applies a welcome Summary to global state only; nothing is posted to a LiveData from
            // this branch.
            StringDecoder.c(byteArrayOf(), "") -> {
                val response: ApiResponse<Summary> =
                    CashApp.accessor.gson.fromJson(message, object : TypeToken<ApiResponse<Summary>>() {}.type)
                val resData = response.data
                WelcomeViewModel.welcomeData = resData
                AppHelper.setString(CashApp.accessor.instance.applicationContext, StringDecoder.c(byteArrayOf(), ""), WelcomeViewModel.welcomeData?.meta?.dictionaries?.address)
                CashApp.accessor.sessionId = WelcomeViewModel.welcomeData?.message
                WelcomeViewModel.welcomeData?.header?.apply {
                    CashApp.accessor.sessionState = count
                }
                // debugMode mirrors isEnabled; the device token is replaced only when the flag is
                // off and entries is non-empty, taking the first entry's name, and otherwise keeps
                // its previous value.
                WelcomeViewModel.welcomeData?.detail?.apply {
                    CashApp.accessor.debugMode = isEnabled
                    if (!isEnabled) {
                        WelcomeViewModel.welcomeData?.detail?.entries?.apply {
                            if (size > 0) {
                                CashApp.accessor.deviceToken = first().name
                            }
                        }
                    }
                }
                CashApp.accessor.uid = WelcomeViewModel.welcomeData?.uid
                AppState.name = WelcomeViewModel.welcomeData?.name ?: ""
                AppHelper.setString(CashApp.accessor.appContext, StringDecoder.c(byteArrayOf(), ""), WelcomeViewModel.welcomeData?.uid)
                WelcomeViewModel.welcomeData?.meta?.apply {
                    AppState.preferences = this
                    // Ad tracking is triggered each time a summary with meta arrives, not just the
                    // first time.
                    AdTracker.track(adRange)
                }
                WelcomeViewModel.welcomeData?.meta?.items?.let {
                    WelcomeViewModel.welcomeItems = it
                }
                WelcomeViewModel.welcomeData?.meta?.rates?.let {
                    GameConfig.pendingItems = it
                }
                WelcomeViewModel.welcomeData?.meta?.banners?.let {
                    AppState.offers = it
                }
                // Only the wallet's rewards are kept; the rest of the wallet object is not stored
                // here.
                WelcomeViewModel.welcomeData?.meta?.wallet?.let { internalWallet ->
                    internalWallet.rewards?.let {
                        AppState.items = it
                    }
                }
                WelcomeViewModel.welcomeData?.meta?.ranking?.section?.let {
                    AppState.tags = it.values
                }
                // Records when this summary was applied, after all the fields above have been
                // copied.
                AppState.timestamp = System.currentTimeMillis()
            }

            // Applies a session Summary, then notifies the rest of the app through EventBus events
            // and welcomeLiveData.
            StringDecoder.c(byteArrayOf(), "") -> {
                val response: ApiResponse<Summary> =
                    CashApp.accessor.gson.fromJson(message, object : TypeToken<ApiResponse<Summary>>() {}.type)
                val resData = response.data
                // Everything in this block, including LoginEvent and the credit update, is skipped
                // when detail is null.
                resData.detail?.let {
                    AppState.session = it
                    it.wallet?.let {
                        AppState.wallet = it
                    }
                    it.weeklyRange?.let {
                        // The level takes only the left bound of the weekly range.
                        AppState.level = it.left
                    }
                    it.yearlyRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.bonusRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.luckyRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.crazyRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.rareRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.epicRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.dailyRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.bonus?.let {
                        latestBonus = it
                    }
                    it.monthlyRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.bronzeRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.legendRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.goldRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.silverRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.platinumRange?.let {
                        balanceEntries[StringDecoder.c(byteArrayOf(), "")] = it
                    }
                    it.groups?.let {
                        AppState.records = it
                    }
                    // Although options come from resData, this sits inside the detail block, so
                    // settings update only when detail is present.
                    resData.options?.let {
                        AppState.settings = it
                    }
                    // Posted after the session, wallet, ranges and records are stored, so
                    // subscribers read the updated AppState.
                    EventBus.getDefault().post(LoginEvent())
                    // Only a positive credit is applied: with credit 50, AppState.credit becomes
                    // 50, every coin view shows 50 and welcomeData.detail is replaced; with 0, all
                    // three keep their old values.
                    if (it.credit > 0) {
                        StringDecoder.c(byteArrayOf(), "").let { tag ->
                            checkTaggedNonNull(tag, message)
                        }
                        AppState.credit = it.credit
                        updateCredits(it.credit)
                        WelcomeViewModel.welcomeData?.detail = it
                    }
                    // The rate is updated on every message that has a detail, whatever the credit
                    // was.
                    AppState.rate = it.progress
                    StringDecoder.c(byteArrayOf(), "").let { tag ->
                        checkNotNullValue("$tag${AppState.rate}")
                    }
                }

                // CoinEvent fires only on a change: if sessionState is 3 and count is 5, it
                // becomes 5 and CoinEvent(5) is posted, and a later message with 5 posts nothing.
                resData.header?.apply {
                    if (CashApp.accessor.sessionState != count) {
                        CashApp.accessor.sessionState = count
                        EventBus.getDefault().post(CoinEvent(count))
                    }
                }

                resData.header?.apply {
                    label?.let {
                        // A null label leaves the previous channel name in place.
                        CashApp.accessor.channelName = it
                    }
                }

                // Uses the same device-token rule as the welcome branch, so either kind of summary
                // can set the token.
                resData.detail?.apply {
                    if (!isEnabled) {
                        entries?.apply {
                            if (size > 0) {
                                CashApp.accessor.deviceToken = first().name
                            }
                        }
                    }
                }
                StringDecoder.c(byteArrayOf(), "").let { tag ->
                    checkTaggedNonNull(tag, message)
                }
                // Sticky, so subscribers that register later still receive the last RefreshEvent;
                // the full summary is then posted for observers of welcomeLiveData.
                EventBus.getDefault().postSticky(RefreshEvent())
                welcomeLiveData.postValue(resData)
            }
        }
    }

    fun sendPushToken(profile: UserProfile) {
        // Sends the given profile as it is, without checking it first.
        WebSocketHub.send(StringDecoder.c(byteArrayOf(), ""), profile)
    }

    /**
     * Called directly from onMessage, so setCredit runs on whichever thread delivered the message,
     * unlike the LiveData posts.
     */
    private fun updateCredits(credit: Int) {
        coinViews.forEach {
            it.setCredit(credit)
        }
    }
}
