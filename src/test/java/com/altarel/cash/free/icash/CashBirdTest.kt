package com.altarel.cash.free.icash

import android.os.SystemClock
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.CountDownDialog
import com.altarel.cash.free.icash.ui.dialog.ReviveCountDownDialog
import com.altarel.cash.free.icash.ui.module.bird.CashBirdActivity
import com.altarel.cash.free.icash.ui.view.CashBirdView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubGameServer
import unnamed.WebSocketHub

/** Issue 6: Cash Bird, a 10-second round of tapping the birds that fly across the screen. */
@RunWith(RobolectricTestRunner::class)
class CashBirdTest : GameTestBase() {
    private lateinit var game: CashBirdActivity

    /** Taps the start button (unless a revive starts the round) and, through the round, birds worth [score] (a 2 first). */
    private fun playRound(score: Int, tapStart: Boolean = true) {
        val birds = game.findViewById<FrameLayout>(R.id.birdContainerView)
        val start = game.findViewById<View>(R.id.birdCountDownIv)
        if (tapStart) start.performClick()
        var caught = 0
        var running = false
        waitFor(25) {
            running = running || start.visibility != View.VISIBLE
            val flying = (0 until birds.childCount).map { birds.getChildAt(it) as CashBirdView }.filter { it.isEnabled }
            flying.sortedByDescending { it.cashNum }.firstOrNull { caught + it.cashNum <= score }?.let {
                it.performClick()
                caught += it.cashNum
            }
            running && start.visibility == View.VISIBLE
        }
        assertEquals(score, caught)
    }

    @Test
    fun roundBelowReviveScoreSendsAtOnceAndShowsTheReply() {
        game = start(CashBirdActivity::class.java)
        // counts the server's messages as the hub hands them out (the game's view model takes each twice: its topics are both "")
        val handedOut = HandedOut()
        WebSocketHub.addListener("", handedOut)
        assertEquals(game.getString(R.string.tap), game.findViewById<TextView>(R.id.birdCountDownTv).text)
        playRound(4)
        // score and revive count go under one emptied key: the revive count (0) is what is sent
        waitFor { sent().toString() == "{\"\":0}" }
        assertNull(game.dialog<ReviveCountDownDialog>())
        waitFor { game.dialog<CollectDialog>() != null }
        // the reply resets the game, whose preloaded ad sends an event report: it gets no answer, so nothing follows
        waitFor { synchronized(server) { server.received.takeLastWhile { it.toString() != "{\"\":0}" }.any(StubGameServer::isReport) } }
        val count = synchronized(server) { server.received.size }
        repeat(20) { idle(100); Thread.sleep(50) }
        WebSocketHub.removeListener("", handedOut)
        assertEquals(count, synchronized(server) { server.received.size })
        assertEquals(1, handedOut.size)
    }

    @Test
    fun reviveAfterVideoPlaysAnotherTenSeconds() {
        game = start(CashBirdActivity::class.java)
        videosFill(game)
        playRound(5)
        waitFor { game.dialog<ReviveCountDownDialog>() != null }
        val revive = game.dialog<ReviveCountDownDialog>()!!
        assertEquals(game.getString(R.string.more_30s_to_play, 10), revive.rootView!!.findViewById<TextView>(R.id.more_time_tv).text)
        revive.rootView!!.findViewById<View>(R.id.continue_play_cbv).performClick()

        waitFor { game.dialog<CountDownDialog>() != null }
        waitFor(5) { game.dialog<CountDownDialog>() == null }
        val resumed = SystemClock.uptimeMillis()
        // the 3.5 s count-down, the 10 s round and 2 s before its end shows; then the score goes out, once
        playRound(0, tapStart = false)
        assertTrue(SystemClock.uptimeMillis() - resumed in 15_000..16_500)
        waitFor { sent().toString() == "{\"\":1}" }
        assertNull(game.dialog<ReviveCountDownDialog>())
    }
}
