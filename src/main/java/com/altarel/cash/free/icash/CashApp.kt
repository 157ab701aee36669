/*
 * Sets up the process-wide application object: on creation it stores itself in a static reference,
 * starts the ad and analytics SDKs, reads three on/off switches from stored preferences,
 * initialises Firebase, records the display size and resets an animator setting. The companion
 * object holds app-wide mutable state: user and session values, the switches, a rate and six
 * lazily created services. Accessor exposes much of that same state under many getter names, so
 * reads and writes through either reach the same fields. The class also counts started activities
 * to detect when the app enters and leaves the foreground.
 */
package com.altarel.cash.free.icash

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Resources
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.WindowManager
import ads.BannerAdConfig
import ads.interstitial.AdManager
import app.audio.AppHelper
import app.audio.AppService
import app.audio.CountdownSounds
import app.audio.MusicPlayer
import app.audio.checkNotNull
import app.request.DeviceProfile
import com.google.android.gms.ads.MobileAds
import com.google.firebase.FirebaseApp
import com.google.gson.Gson
import com.mintegral.msdk.out.MIntegralSDKFactory
import com.tapjoy.TJConnectListener
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import ex.AppInfo
import strings.StringDecoder
import android.support.multidex.MultiDex
import java.util.Locale
import sdk.InterstitialHelper

class CashApp : Application(), Application.ActivityLifecycleCallbacks, TJConnectListener {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: CashApp
        var uid: String? = null
        var sessionId: String? = ""
        /**
         * Started activities minus stopped ones. Only the lifecycle callbacks change it, so 0
         * means no activity is between start and stop.
         */
        var activityCount = 0
            private set
        val gson = Gson()
        /**
         * Filled in place by measureScreen during onCreate; until then both coordinates are 0.
         */
        val screenSize = Point()
        var channelName = ""
        var deviceToken: String = ""
        var sessionState = 0
        /**
         * The default value equals 1/18000, so for example 18000 multiplied by it gives 1.0.
         */
        var ratio = 5.555555555555556e-05
        /**
         * Many checks below are its negation: while it is false, isCardEnabled, isCashMode and
         * isUsa return true.
         */
        var debugMode = false
        /**
         * Six separate lazy instances. Each is created on its first access and the same object is
         * returned afterwards, so callers of the same getter share one service.
         */
        val primaryService by lazy { AppService() }
        val secondaryService by lazy { AppService() }
        val tertiaryService by lazy { AppService() }
        val quaternaryService by lazy { AppService() }
        val quinaryService by lazy { AppService() }
        val senaryService by lazy { AppService() }

        var soundEnabled = true
        var musicEnabled = true
        var notifyEnabled = true
        /**
         * Set only at the end of initSdks, after all four ad initialisations return; an exception
         * before that leaves it false.
         */
        private var adsInitialized = false

        val appContext: Context?
            get() = instance.applicationContext

        val appName: String
            get() = AppInfo.getAppName(appContext) ?: StringDecoder.decode(byteArrayOf(), "")

        /** The app-wide state and services, under the names the rest of the code calls them by. */
        val accessor get() = Accessor

        fun isCardEnabled() = !debugMode

        /** Push notifications may show: the drawer's notification switch. */
        fun canNotify() = notifyEnabled

        /** Cash mode: the server's review flag is off, so gift cards and cash amounts show. */
        fun isCashMode() = !debugMode
        val isUsa get() = !debugMode

        fun isSoundOn() = soundEnabled
        fun isClickEffectEnabled() = soundEnabled
        fun getClickEffect() = primaryService
        fun getSoundPlayer() = Accessor.getSoundPlayer()
        fun clickNotifier() = quaternaryService
        fun hasShareCallback() = soundEnabled
        fun shareCallback() = quinaryService
    }

    /**
     * Most of its properties store nothing and forward to the companion fields, so a write through
     * either side is seen by both. Only the session timer, the two players and inviteState are
     * held here.
     */
    object Accessor {
        private val sessionTimer = SessionTimer()
        /**
         * Both players are created on first use with the application as their context, so they
         * need onCreate to have set instance.
         */
        private val countdownSounds by lazy { CountdownSounds(instance) }
        private val backgroundMusic by lazy { MusicPlayer(instance) }

        fun getInstance(): CashApp = instance
        fun instance(): CashApp = instance
        /**
         * The JvmName annotation stops the property's generated getter from clashing with the
         * getInstance function above; the same applies to the other annotated properties.
         */
        val instance: CashApp @JvmName("instanceValue") get() = CashApp.instance
        fun app(): CashApp = instance
        fun getApplication(): Application = instance
        fun getAppContext(): Context? = appContext
        fun getContext(): Context = instance.applicationContext
        val appContext: Context? @JvmName("appContextValue") get() = CashApp.appContext
        fun getGson(): Gson = gson
        fun gson(): Gson = gson
        val gson: Gson @JvmName("gsonValue") get() = CashApp.gson
        /**
         * Builds a new profile on each call from the build fields and the current default locale's
         * language, so a later locale change shows up in the next call.
         */
        fun getUserInfo(): DeviceProfile = DeviceProfile().apply {
            setBrand(Build.BRAND)
            setModel(Build.MODEL)
            setOsVersion(Build.VERSION.RELEASE)
            setLanguage(Locale.getDefault().language)
        }
        fun screenSize(): Point = screenSize

        var uid: String? @JvmName("uidValue") get() = CashApp.uid
            set(value) { CashApp.uid = value }
        fun getUid(): String? = uid
        var sessionId: String?
            get() = CashApp.sessionId
            set(value) { CashApp.sessionId = value }
        /** The push token the server holds: the session summary's message. */
        val pushToken: String? get() = sessionId
        var sessionState: Int
            get() = CashApp.sessionState
            set(value) { CashApp.sessionState = value }
        var debugMode: Boolean
            get() = CashApp.debugMode
            set(value) { CashApp.debugMode = value }
        var deviceToken: String
            get() = CashApp.deviceToken
            set(value) { CashApp.deviceToken = value }
        var channelName: String
            get() = CashApp.channelName
            set(value) { CashApp.channelName = value }
        var ratio: Double @JvmName("ratioValue") get() = CashApp.ratio
            set(value) { CashApp.ratio = value }
        fun getRatio() = ratio
        fun getCashRate() = ratio

        // Cash mode: the server's review flag is off.
        fun isCashMode() = !debugMode
        fun isFullMode() = !debugMode
        fun isEnabled() = !debugMode
        val isEnabled: Boolean @JvmName("enabledValue") get() = !debugMode
        /** The remote gift list (cash mode) rather than the local VIP list. */
        fun isLoggedIn() = !debugMode
        fun getAccountManager() = tertiaryService
        fun isCardHidden() = debugMode
        fun isVipIconHidden() = debugMode
        /** The user's level: the first entry of the session summary, set in cash mode. */
        fun vipLevel() = deviceToken

        /**
         * Kept only in memory, so it returns to 0 every time the process starts.
         */
        private var inviteState = 0
        fun inviteState() = inviteState
        fun updateInviteState(state: Int) {
            inviteState = state
        }

        // Sound effects: the drawer's sound switch.
        var soundEnabled: Boolean
            get() = CashApp.soundEnabled
            set(value) { CashApp.soundEnabled = value }
        val primaryService get() = CashApp.primaryService
        fun isEffectsEnabled() = soundEnabled
        fun isSoundOn() = soundEnabled
        fun setSoundOn(on: Boolean) {
            soundEnabled = on
        }
        fun isSoundEnabled() = soundEnabled
        fun isHitFeedbackEnabled() = soundEnabled
        fun isReady() = soundEnabled
        fun getClickEffect() = primaryService
        fun getCollectEffect() = secondaryService
        fun clickFeedback() = quaternaryService
        fun hitFeedback() = quinaryService
        fun bridge() = senaryService
        fun getSoundPlayer() = countdownSounds

        // Background music: the drawer's music switch.
        var bgMusicEnabled: Boolean
            get() = musicEnabled
            set(value) { musicEnabled = value }
        val musicPlayer: MusicPlayer @JvmName("musicPlayerValue") get() = backgroundMusic
        fun getMusicPlayer() = musicPlayer
        /**
         * Reading this creates the music player if it does not exist yet.
         */
        fun isMusicPlaying() = musicPlayer.isPlaying

        // Notifications: the drawer's notification switch.
        var notifyEnabled: Boolean
            get() = CashApp.notifyEnabled
            set(value) { CashApp.notifyEnabled = value }

        // Interstitial ads of the ad framework.
        fun isAdInitialized() = adsInitialized
        val adManager: AdManager.Starter @JvmName("adManagerValue") get() = AdManager.starter
        fun getAdManager() = adManager
        /**
         * Readiness is asked of InterstitialHelper on every call and does not depend on
         * adsInitialized.
         */
        fun canShowAd() = InterstitialHelper.isAdReady()

        fun isTimerEnabled() = true
        fun timer() = sessionTimer
    }

    /** Counts the time the app's screens are in the foreground. */
    class SessionTimer {
        /**
         * 0 means not running. The value from elapsedRealtime keeps counting through deep sleep
         * and is not changed by wall-clock adjustments.
         */
        private var startedAt = 0L
        var foregroundMillis = 0L
            private set

        fun start() {
            startedAt = SystemClock.elapsedRealtime()
        }

        fun stop() {
            // Example: start at 10000 ms and stop at 25000 ms adds 15000 to foregroundMillis. A
            // second stop without a start adds nothing, and a second start before stop restarts
            // the span from the later time.
            if (startedAt != 0L) foregroundMillis += SystemClock.elapsedRealtime() - startedAt
            startedAt = 0L
        }
    }

    /**
     * instance is set first so the later steps and the lazy members can reach it. The callbacks
     * are registered last, so activityCount only starts counting once setup has finished.
     */
    override fun onCreate() {
        super.onCreate()
        instance = this
        initSdks()
        initAnalytics()
        loadFeatureFlags()
        FirebaseApp.initializeApp(this@CashApp)
        measureScreen()
        fixAnimatorScale()
        this.registerActivityLifecycleCallbacks(this)
    }

    // Keeps the font scale fixed at 1 regardless of the system setting.
    override fun getResources(): Resources {
        val resources = super.getResources()
        // The null check covers a base call that returns null. The configuration is rewritten only
        // when the scale differs from 1, for example 1.3 becomes 1.
        val shouldChange = resources != null && resources.configuration.fontScale != 1f
        if (shouldChange) {
            val configuration = resources.configuration
            configuration.fontScale = 1f
            @Suppress("DEPRECATION")
            resources.updateConfiguration(configuration, resources.displayMetrics)
        }
        return resources
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity?) {
        // The first start while the count is 0 marks the move into the foreground.
        if (activityCount == 0) checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
        activityCount++
    }

    override fun onActivityResumed(activity: Activity?) {}

    override fun onActivityPaused(activity: Activity?) {}

    override fun onActivityStopped(activity: Activity?) {
        // Reaching 0 after the decrement means the last started activity has stopped.
        activityCount--
        if (activityCount == 0) checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity?) {}

    @Suppress("SameParameterValue")
    private fun initMintegral(context: Context, appId: String, appKey: String) {
        val sdk = MIntegralSDKFactory.getMIntegralSDK()
        val configurationMap = sdk.getMTGConfigurationMap(appId, appKey)
        sdk.init(configurationMap, context)
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super so the base context is attached. MultiDex.install loads classes from
        // the secondary dex files on Android versions without native multidex support.
        MultiDex.install(this)
    }

    override fun onConnectSuccess() {}

    override fun onConnectFailure() {}

    // Sets a static ValueAnimator field to 1 through reflection.
    private fun fixAnimatorScale() {
        // Any failure, such as a missing field or refused access, is printed and ignored, so
        // startup continues.
        try {
            ValueAnimator::class.java.getDeclaredField(StringDecoder.decode(byteArrayOf(), "")).apply {
                isAccessible = true
                set(null, 1.0f)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun measureScreen() {
        // getSize writes the display size straight into the shared screenSize point.
        applicationContext.getSystemService(WindowManager::class.java).apply {
            defaultDisplay.getSize(screenSize)
        }
    }

    private fun initAnalytics() {
        // The locale string, for example "en_US", is passed to UMConfigure as its channel
        // argument; a missing or empty locale passes null.
        val lang = if (resources != null && resources.configuration != null && resources.configuration.locale != null) resources.configuration.locale.toString() else null
        val channel = if (lang.isNullOrEmpty()) null else lang
        UMConfigure.init(this, StringDecoder.decode(byteArrayOf(), ""), channel,
            UMConfigure.DEVICE_TYPE_PHONE, null)
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
    }

    private fun initSdks() {
        // Ads are initialised before analytics and before the stored switches are read, following
        // the order in onCreate.
        initMintegral(this, StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), ""))
        MobileAds.initialize(this, StringDecoder.decode(byteArrayOf(), ""))
        BannerAdConfig.init(this)
        AdManager.starter.init(this)
        adsInitialized = true
    }

    private fun loadFeatureFlags() {
        // Each switch defaults to true when nothing is stored, so a fresh install starts with
        // notifications, music and sound on.
        notifyEnabled = AppHelper.getBoolean(this, StringDecoder.decode(byteArrayOf(), ""), true)
        musicEnabled  = AppHelper.getBoolean(this, StringDecoder.decode(byteArrayOf(), ""), true)
        soundEnabled  = AppHelper.getBoolean(this, StringDecoder.decode(byteArrayOf(), ""), true)
    }
}
