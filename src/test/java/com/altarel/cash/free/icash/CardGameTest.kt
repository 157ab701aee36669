/*
 * Robolectric tests of the card game reached from the Games tab: openSceneLevel clicks the sixth
 * row and starts the GameActivity that the click asked for, with request code 1001. The round test
 * adds a WebSocketHub listener that counts down a latch when a message's data carries the prize
 * credit key, waits on it, then checks that one play was sent and that CollectDialog shows +30.
 * The plays left for each game are kept in MainViewModel.balanceEntries, which is cleared before
 * and after each test. The last test checks that GameView measures to a square.
 */
package com.altarel.cash.free.icash

import android.support.v4.app.DialogFragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import app.model.Prize
import app.model.Range
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.GameTimesCoolingDialog
import com.altarel.cash.free.icash.ui.module.ajqk.GameActivity
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.network.websocket.WebSocketListener
import com.altarel.cash.free.icash.ui.view.GameView
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.json.JSONObject
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubGameServer
import unnamed.WebSocketHub
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CardGameTest {
    private val tabs = MainTabs(waitSeconds = 10)
    private val server get() = tabs.server

    @Before
    fun forgetPlays() {
        MainViewModel.balanceEntries.clear()
    }

    @After
    fun stop() {
        // Removes the round test's listener under the name it was added with, and clears the plays
        // again so no entry passes to the next test.
        WebSocketHub.removeListener("", reply)
        MainViewModel.balanceEntries.clear()
        tabs.stop()
    }

    private fun runUntil(done: () -> Boolean) = tabs.runUntil(done)

    /**
     * Only a fragment of type T that still has a view counts, so a dismissed dialog whose view is
     * gone is not matched.
     */
    private inline fun <reified T : DialogFragment> GameActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    /** Signs on, opens the main screen and clicks the first scene level (the sixth level) of the Games tab. */
    private fun openSceneLevel(): GameActivity {
        val main = tabs.main()
        val games = main.findViewById<RecyclerView>(R.id.gamesRv)
        runUntil { games.findViewHolderForAdapterPosition(5) != null }
        games.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        val started = shadowOf(main).nextStartedActivityForResult
        // The click must ask for a result with request code 1001 and target GameActivity; the
        // intent is then used to start the game screen.
        assertEquals(1001, started.requestCode)
        assertEquals(GameActivity::class.java.name, started.intent.component!!.className)
        return tabs.start(GameActivity::class.java, started.intent)
    }

    /**
     * Compared with equals against each received JSON element, so a sent play must match this
     * object property for property.
     */
    private val play = JsonObject().apply { addProperty("", "") }
    /**
     * A count of 1: the first prize message releases await, and later ones leave the count at
     * zero.
     */
    private val replied = CountDownLatch(1)
    private val reply = object : WebSocketListener {
        override fun onMessage(name: String, data: String) {
            // optJSONObject gives null when data has no object under "data", so prize is null and
            // the latch stays put; only a true result counts down.
            val prize = JSONObject(data).optJSONObject("data")?.has(StubGameServer.key(Prize::class.java, "credit"))
            if (prize == true) replied.countDown()
        }
    }

    @Test
    fun sceneLevelOpensTheCardGameWhoseRoundSendsItsPlayAndShowsThePrizeInCollectDialog() {
        val game = openSceneLevel()
        // the round's reply reaches the game's view model before this listener, added after it
        WebSocketHub.addListener("", reply)
        val start = game.findViewById<View>(R.id.startGameView)
        val before = server.received.size
        // Two clicks in a row must still send a single play, as counted below.
        start.performClick()
        start.performClick()
        // Back during the round is ignored, so the activity must not be finishing.
        game.onBackPressed()
        assertFalse(game.isFinishing)
        // the highlight's animations run as the looper does: let it run once the reply is on its way
        assertTrue(replied.await(10, TimeUnit.SECONDS))
        runUntil { game.dialog<CollectDialog>() != null }
        // one play, under the game's name (the hidden name "")
        assertEquals(1, synchronized(server) { server.received.drop(before).count { it == play } })
        assertEquals("+30", game.dialog<CollectDialog>()!!.view!!.findViewById<TextView>(R.id.coinTv).text.toString())
        // With the prize dialog up, back is no longer blocked and finishes the activity.
        game.onBackPressed()
        assertTrue(game.isFinishing)
    }

    @Test
    fun levelWithNoPlaysLeftShowsTheCoolingDialogInsteadOfARound() {
        val game = openSceneLevel()
        // A default Range stored for the game's entry stands for no plays left, so the start
        // button opens the cooling dialog.
        MainViewModel.balanceEntries[""] = Range()
        game.findViewById<View>(R.id.startGameView).performClick()
        runUntil { game.dialog<GameTimesCoolingDialog>() != null }
        // No play may reach the server, since the cooling dialog takes the round's place.
        assertEquals(0, synchronized(server) { server.received.count { it == play } })
        // No round started, so back stays enabled.
        assertFalse(game.isBackDisabled)
    }

    @Test
    fun panelMeasuredWithinBoundsIsASquare() {
        val panel = GameView(RuntimeEnvironment.getApplication())
        // Measured at most 480 wide and at most 800 high, the panel must take the smaller bound
        // for both sides.
        panel.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        assertEquals(480 to 480, panel.measuredWidth to panel.measuredHeight)
    }
}
