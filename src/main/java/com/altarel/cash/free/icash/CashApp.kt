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

class CashApp : Application(), Application.ActivityLifecycleCallbacks, TJConnectListener {

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var instance: CashApp
        var uid: String? = null
        var sessionId: String? = ""
        var activityCount = 0
            private set
        val gson = Gson()
        val screenSize = Point()
        var channelName = ""
        var deviceToken: String = ""
        var sessionState = 0
        var ratio = 5.555555555555556e-05
        var debugMode = false
        val primaryService by lazy { AppService() }
        val secondaryService by lazy { AppService() }
        val tertiaryService by lazy { AppService() }
        val quaternaryService by lazy { AppService() }
        val quinaryService by lazy { AppService() }
        val senaryService by lazy { AppService() }

        var featureOneEnabled = true
        var featureTwoEnabled = true
        var featureThreeEnabled = true

        val appContext: Context?
            get() = instance.applicationContext

        val appName: String
            get() = AppInfo.getAppName(appContext) ?: StringDecoder.decode(byteArrayOf(), "")

        /** The app-wide state and services, under the names the rest of the code calls them by. */
        val accessor get() = Accessor

        fun isCardEnabled() = !debugMode

        /** Push notifications may show: the drawer's notification switch. */
        fun canNotify() = featureThreeEnabled
    }

    object Accessor {
        private val sessionTimer = SessionTimer()

        fun getInstance(): CashApp = instance
        fun instance(): CashApp = instance
        fun getApplication(): Application = instance
        fun getAppContext(): Context? = appContext
        fun getGson(): Gson = gson
        fun getUserInfo(): DeviceProfile = DeviceProfile().apply {
            setBrand(Build.BRAND)
            setModel(Build.MODEL)
            setOsVersion(Build.VERSION.RELEASE)
            setLanguage(Locale.getDefault().language)
        }

        var loggedIn = false
        fun isLoggedIn() = loggedIn
        fun getAccountManager() = tertiaryService

        fun isEffectsEnabled() = featureOneEnabled
        fun getClickEffect() = primaryService
        fun getCollectEffect() = secondaryService

        fun isTimerEnabled() = true
        fun timer() = sessionTimer
    }

    /** Counts the time the app's screens are in the foreground. */
    class SessionTimer {
        private var startedAt = 0L
        var foregroundMillis = 0L
            private set

        fun start() {
            startedAt = SystemClock.elapsedRealtime()
        }

        fun stop() {
            if (startedAt != 0L) foregroundMillis += SystemClock.elapsedRealtime() - startedAt
            startedAt = 0L
        }
    }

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
        if (activityCount == 0) checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
        activityCount++
    }

    override fun onActivityResumed(activity: Activity?) {}

    override fun onActivityPaused(activity: Activity?) {}

    override fun onActivityStopped(activity: Activity?) {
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
        MultiDex.install(this)
    }

    override fun onConnectSuccess() {}

    override fun onConnectFailure() {}

    // Sets a static ValueAnimator field to 1 through reflection.
    private fun fixAnimatorScale() {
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
        applicationContext.getSystemService(WindowManager::class.java).apply {
            (this as WindowManager).defaultDisplay.getSize(screenSize)
        }
    }

    private fun initAnalytics() {
        val lang = if (resources != null && resources.configuration != null && resources.configuration.locale != null) resources.configuration.locale.toString() else null
        val channel = if (lang.isNullOrEmpty()) null else lang
        UMConfigure.init(this, StringDecoder.decode(byteArrayOf(), ""), channel,
            UMConfigure.DEVICE_TYPE_PHONE, null)
        UMConfigure.setLogEnabled(false)
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL)
    }

    private fun initSdks() {
        initMintegral(this, StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), ""))
        MobileAds.initialize(this, StringDecoder.decode(byteArrayOf(), ""))
        BannerAdConfig.init(this)
        AdManager.starter.init(this)
    }

    private fun loadFeatureFlags() {
        featureThreeEnabled = AppHelper.getBoolean(this, StringDecoder.decode(byteArrayOf(), ""), true)
        featureTwoEnabled   = AppHelper.getBoolean(this, StringDecoder.decode(byteArrayOf(), ""), true)
        featureOneEnabled   = AppHelper.getBoolean(this, StringDecoder.decode(byteArrayOf(), ""), true)
    }
}
