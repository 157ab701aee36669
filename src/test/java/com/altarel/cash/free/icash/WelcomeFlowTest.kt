/*
 * Drives the welcome screen through its first-run, back, later-run, update, offline and background
 * cases under Robolectric, each test against a freshly started StubGameServer or none. Each test
 * starts the activity through startWelcome, which keeps its controller so that stop() can tear it
 * down. runUntil alternates idling the main looper with real sleeps until a condition holds. The
 * tests then check which dialog the fragment manager holds and which activity the application was
 * last asked to start.
 */
package com.altarel.cash.free.icash

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.net.ConnectivityManager
import android.os.Looper
import android.support.v4.app.DialogFragment
import android.widget.Button
import android.widget.TextView
import app.audio.AppHelper
import app.catalog.AppState
import app.model.Summary
import com.altarel.cash.free.icash.ui.dialog.BaseDialog
import com.altarel.cash.free.icash.ui.dialog.WelcomeDialog
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeActivity
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import com.altarel.cash.free.icash.ui.view.ParallaxView
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import stubserver.StubGameServer
import unnamed.WebSocketHub
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class WelcomeFlowTest {
    private var server: StubGameServer? = null
    private var controller: ActivityController<WelcomeActivity>? = null

    @Before
    fun resetConnectionTime() {
        // static state outlives a test, while Robolectric's clock starts again at each one
        AppState.timestamp = 0
    }

    @After
    fun stop() {
        // a screen left running would still take the hub's messages in the next test
        controller?.pause()?.stop()?.destroy()
        server?.shutdown()
    }

    /**
     * setup() runs the activity through create, start and resume, so its first send and its
     * observers are already in place on return.
     */
    private fun startWelcome() =
        Robolectric.buildActivity(WelcomeActivity::class.java).also { controller = it }.setup().get()

    /** Runs the main looper until [done] holds, for at most 10 s of real time. */
    private fun runUntil(done: () -> Boolean) {
        // The deadline is counted in real milliseconds, because idling the looper moves only
        // Robolectric's clock and never reaches a wall-clock limit by itself.
        val end = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // The real sleep gives other threads time to work between looper passes.
            Thread.sleep(20)
        }
        // done is checked once more, so a condition met on the last pass still counts; otherwise
        // the test fails here.
        assertTrue(done())
    }

    /**
     * Returns the first added fragment of type T, or null while none has been added.
     */
    private inline fun <reified T : DialogFragment> WelcomeActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull()

    /**
     * Robolectric's nextStartedActivity removes the intent it returns, so each call reads a
     * different start, and null when none is left.
     */
    private fun startedActivity() = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className

    @Test
    fun firstRunSignsOnShowsWelcomeDialogAndItsButtonLeadsToMain() {
        server = StubGameServer().start()
        val activity = startWelcome()
        runUntil { activity.dialog<WelcomeDialog>() != null }
        // The uid the app holds must equal the one the server's account record carries.
        assertEquals(server!!.account.get(StubGameServer.key(Summary::class.java, "uid")).asString, CashApp.uid)
        // the ad layer's event report after the hello gets no answer, so no second summary shows a second dialog
        runUntil { synchronized(server!!) { server!!.received.any(StubGameServer::isReport) } }
        // After the report, the looper gets about another second of its time so that a late second
        // summary could still add a dialog before the count.
        repeat(10) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertEquals(1, activity.supportFragmentManager.fragments.filterIsInstance<WelcomeDialog>().size)

        val dialog = activity.dialog<WelcomeDialog>()!!
        val collect = dialog.rootView!!.findViewById<CollectButtonView>(R.id.collectView)
        // The first click collects; only after isCollected does the tip text change, and a second
        // click finishes the screen.
        collect.performClick()
        runUntil { dialog.isCollected() }
        assertEquals(activity.getString(R.string.welcome_rewards), dialog.rootView!!.findViewById<TextView>(R.id.tipsTv).text)
        collect.performClick()
        runUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, startedActivity())
    }

    @Test
    fun backOnTheWelcomeDialogRemovesItAndGoesOnToMain() {
        server = StubGameServer().start()
        val activity = startWelcome()
        runUntil { activity.dialog<WelcomeDialog>() != null }
        val dialog = activity.dialog<WelcomeDialog>()!!
        // dialog.dialog is the framework dialog inside the fragment, so this presses back on the
        // window itself.
        dialog.dialog.onBackPressed()
        runUntil { activity.isFinishing && !dialog.isAdded }
        assertEquals(MainActivity::class.java.name, startedActivity())
    }

    @Test
    fun laterRunGoesOnToMainByItself() {
        val activity = startWelcome()
        AppHelper.setBoolean(activity, "", false)
        // postValue hands the summary over through the main looper, so the observer runs only once
        // runUntil idles it.
        activity.viewModel.liveData.postValue(Summary())
        runUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, startedActivity())
        assertEquals(null, activity.dialog<WelcomeDialog>())
    }

    @Test
    fun summaryWithUpdateLinkShowsUpdateDialog() {
        // Kotlin's replaceFirst with a String matches literally, so the link object goes just
        // after the file's first brace; the copy goes to a temp file and the shared account file
        // stays unchanged.
        val account = File("stubs/server/account.json").readText()
            .replaceFirst("{", "{ \"link\": { \"hint\": \"A new version is out\", \"label\": \"com.example.other\" },")
        val file = File.createTempFile("account", ".json").apply { writeText(account); deleteOnExit() }
        server = StubGameServer(file).start()
        val activity = startWelcome()
        // Waiting for rootView, not just for the fragment, ensures its views exist before
        // findViewById.
        runUntil { activity.dialog<BaseDialog>()?.rootView != null }

        val root = activity.dialog<BaseDialog>()!!.rootView!!
        assertEquals("A new version is out", root.findViewById<TextView>(R.id.titleTv).text)
        assertEquals(activity.getString(R.string.update), root.findViewById<Button>(R.id.yesButton).text)
        root.findViewById<Button>(R.id.noButton).performClick()
        runUntil { activity.isFinishing }
        assertEquals(MainActivity::class.java.name, startedActivity())
    }

    @Test
    fun sendWithoutNetworkShowsOfflineDialog() {
        val activity = startWelcome()
        val connectivity = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the connectivity check report the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)

        assertFalse(WebSocketHub.send("", Summary()))
        runUntil { activity.dialog<BaseDialog>()?.rootView != null }
        val title = activity.dialog<BaseDialog>()!!.rootView!!.findViewById<TextView>(R.id.titleTv)
        assertEquals(activity.getString(R.string.offline_tips), title.text)
    }

    @Test
    fun backgroundScrollingUpwardsLaysItsFirstTileOnTheBottomEdge() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.parallaxSrc, "@drawable/welcome_bg").addAttribute(R.attr.parallaxMode, "1").build()
        val background = ParallaxView(RuntimeEnvironment.getApplication(), attrs)
        background.setSpeed(-5f)
        background.layout(0, 0, 123, 2000)
        val tiles = mutableListOf<Pair<Float, Int>>() // top, height
        // Only this drawBitmap overload is overridden, so only tiles drawn through it are recorded
        // as their top and height.
        background.draw(object : Canvas(Bitmap.createBitmap(123, 2000, Bitmap.Config.ARGB_8888)) {
            override fun drawBitmap(bitmap: Bitmap, left: Float, top: Float, paint: Paint?) { tiles.add(top to bitmap.height) }
        })
        // The first tile's bottom must meet the view's bottom: with a 500-pixel-high tile its top
        // is 2000 − 500 = 1500.
        assertEquals(2000f - tiles[0].second, tiles[0].first)
    }
}
