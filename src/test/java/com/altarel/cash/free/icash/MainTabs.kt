package com.altarel.cash.free.icash

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import app.catalog.AppState
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubGameServer
import java.io.File
import java.time.Duration

/**
 * The start of the tests that sign on: a stand-in server with the account of account.json (changed by [edit]),
 * sign-on through the welcome screen, then the main screen (on one of its tabs) and the screens it opens.
 */
class MainTabs(private val waitSeconds: Int = 20, edit: (String) -> String = { it }) {
    val server: StubGameServer
    val controllers = mutableListOf<ActivityController<*>>()

    init {
        AppState.timestamp = 0
        AppState.credit = 0
        WelcomeViewModel.welcomeData = null
        FirebaseAuth.getInstance().signOut()
        val file = File.createTempFile("account", ".json").apply { writeText(edit(File("stubs/server/account.json").readText())); deleteOnExit() }
        server = StubGameServer(file).start()
    }

    /** Signs on through the welcome screen (then ended), and starts the main screen with [intent]. */
    fun main(intent: Intent? = null): MainActivity {
        val welcome = Robolectric.buildActivity(WelcomeActivity::class.java).setup()
        runUntil { AppState.timestamp != 0L } // the summary is handled whole (its last step)
        welcome.pause().stop().destroy()
        shadowOf(Looper.getMainLooper()).idle() // the welcome screen's own work (its dialog's dismiss starts a main screen)
        return start(MainActivity::class.java, intent)
    }

    fun open(tab: Int): MainActivity = main().also { it.viewPager!!.currentItem = tab }

    /** Starts a screen that [stop] ends. */
    fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()

    /** Signs in with Google as the login dialog does, without the dialog. */
    fun signIn() {
        FirebaseAuth.getInstance().startActivityForSignInWithProvider(controllerActivity(), OAuthProvider.newBuilder(GoogleAuthProvider.PROVIDER_ID).build())
    }

    /** Ends the screens (their view models would take the next test's messages) and the server. */
    fun stop() {
        controllers.forEach { it.pause().stop().destroy() }
        controllers.clear()
        server.shutdown()
        CashApp.debugMode = false
    }

    /** Runs the main looper until [done] holds, for at most [waitSeconds] of real time (sign-on on a loaded machine). */
    fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + waitSeconds * 1000L
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    /** The shown fragment of type [T] (a tab, a page inside one, or a dialog), once it has its view. */
    inline fun <reified T : Fragment> find(): T? = find(controllerActivity().supportFragmentManager, T::class.java)

    fun <T : Fragment> find(manager: FragmentManager, type: Class<T>): T? = manager.fragments.firstNotNullOfOrNull {
        if (type.isInstance(it) && it.view != null) type.cast(it) else find(it.childFragmentManager, type)
    }

    fun controllerActivity(): MainActivity = controllers.map { it.get() }.filterIsInstance<MainActivity>().last()

    /**
     * The values of [field] in the requests of class [type] that the server has had, in order (the ad layer's
     * reports, app.request.AppInfo, share Label's name key: they are not Labels).
     */
    fun sent(type: Class<*>, field: String): List<String> = synchronized(server) {
        server.received.mapNotNull { it.takeIf { StubGameServer.isOf(type, it) }?.asJsonObject?.get(StubGameServer.key(type, field))?.asString }
    }
}
