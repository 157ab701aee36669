package com.altarel.cash.free.icash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.FragmentActivity
import app.audio.AppHelper
import app.catalog.AppState
import ad.adapters.AdsSettings
import com.altarel.cash.free.icash.network.websocket.WebSocketListener
import com.altarel.cash.free.icash.ui.dialog.IBaseDialog
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.gson.JsonElement
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import stubserver.StubGameServer
import unnamed.WebSocketHub
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/** What the game screens' tests share: the stand-in server, the socket, the screens started, the clock. */
abstract class GameTestBase {
    protected val server = StubGameServer()
    private val controllers = mutableListOf<ActivityController<*>>()
    private val reward = RewardedVideoAd.testReward

    @Before
    fun connect() {
        AppState.timestamp = 0
        forgetPreferences()
        // frames wait for the clock like other tasks, so each step of a round can be seen
        ShadowChoreographer.setPaused(true)
        server.start()
        // the hub hands the hello's answer out before any game screen listens (their handlers take any message)
        val hello = HandedOut()
        WebSocketHub.addListener("", hello)
        WebSocketHub.connect()
        waitFor { hello.size > 0 }
        WebSocketHub.removeListener("", hello)
    }

    @After
    fun stop() {
        // a screen left running would still take the hub's messages in the next test
        controllers.forEach { it.pause().stop().destroy() }
        server.shutdown()
        RewardedVideoAd.testReward = reward
        MainViewModel.balanceEntries.clear()
        forgetPreferences()
    }

    /** AppHelper keeps the preferences of the test's app it first saw: each test gets its own, empty ones. */
    private fun forgetPreferences() {
        val prefs = AppHelper::class.java.getDeclaredField("prefs")
        prefs.isAccessible = true
        prefs.set(null, null)
    }

    protected fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()

    /** Lets the main looper run [ms] of the app's clock. */
    protected fun idle(ms: Long) = repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

    /**
     * Runs the looper until [done] holds. The app's clock runs for at most [seconds]; after that only the tasks
     * already due run, while the server's answers may still come in (a minute of real time at most).
     */
    protected fun waitFor(seconds: Int = 20, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 60_000
        var steps = seconds * 10
        while (!done() && System.currentTimeMillis() < end) {
            if (steps-- > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) else shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(3)
        }
        assertTrue(done())
    }

    protected inline fun <reified D : IBaseDialog> FragmentActivity.dialog(): D? =
        supportFragmentManager.fragments.filterIsInstance<D>().firstOrNull { it.isShowing && it.rootView != null }

    /** Sets up the app's rewarded layer over [activity], as the main screen does; the AdMob stand-in fills and plays a video. */
    protected fun videosFill(activity: Activity) = AdsSettings.start(activity)

    /** The requests received, in order (the hello first), less the ad layer's event reports (app.request.AppInfo). */
    protected val received: List<JsonElement>
        get() = synchronized(server) { server.received.filterNot(StubGameServer::isReport) }

    protected fun sent(): JsonElement = received.last()

    /** A listener that counts the messages the hub hands it (on "", the emptied topic, it gets every message). */
    protected class HandedOut : WebSocketListener {
        private val count = AtomicInteger()
        val size get() = count.get()
        override fun onMessage(name: String, data: String) { count.incrementAndGet() }
    }
}
