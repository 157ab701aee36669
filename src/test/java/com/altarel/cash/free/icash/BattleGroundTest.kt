package com.altarel.cash.free.icash

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.request.Score
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.CountDownDialog
import com.altarel.cash.free.icash.ui.dialog.ReviveCountDownDialog
import com.altarel.cash.free.icash.ui.module.battleground.BattleGroundActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.BattlegroundView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubGameServer

/** Issue 9: Battle Ground, a round of finding the soldier hidden in a field of trees, grass and stones. */
@RunWith(RobolectricTestRunner::class)
class BattleGroundTest : GameTestBase() {
    private lateinit var game: BattleGroundActivity
    private val field get() = game.findViewById<BattlegroundView>(R.id.battleView)

    @Before
    fun codeRoundTime() {
        WelcomeViewModel.welcomeData = null // no summary: the code's own 20 s round
    }

    /** Taps the field row by row, 8 px apart, until a tap hits the soldier (the aim jumps onto it); returns the taps. */
    private fun findSoldier(): Int {
        val aim = field.getChildAt(0)
        val before = aim.x to aim.y
        var taps = 0
        for (y in 0 until field.height step 8) for (x in 0 until field.width step 8) {
            val t = SystemClock.uptimeMillis()
            taps++
            field.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x.toFloat(), y.toFloat(), 0))
            if (aim.x to aim.y != before) return taps
        }
        fail("no soldier")
        return 0
    }

    private fun playRound(hits: Int) {
        repeat(hits) { findSoldier(); idle(1000) }
    }

    private val scoreKey = StubGameServer.key(Score::class.java, "score")
    private fun scores() = server.received.filter { it.isJsonObject && it.asJsonObject.has(scoreKey) }.map { it.asJsonObject }
    private fun sentScore() = scores().last().get(scoreKey).asInt
    private fun sentLevel() = scores().last().get(StubGameServer.key(Score::class.java, "level")).asInt

    @Test
    fun tapOnSoldierScoresAndRedrawsTapsBesideDoNotAndTheEndSendsTwiceTheHits() {
        game = start(BattleGroundActivity::class.java)
        idle(200) // the first layout: the field is drawn to its measured size
        game.findViewById<View>(R.id.startIv).performClick()
        assertTrue(game.isBackDisabled)
        val taps = findSoldier()
        idle(1000)
        assertTrue(taps > 1)
        assertEquals(1, field.gameScore) // the misses before the hit added nothing
        findSoldier() // a new field was drawn and takes taps again
        idle(1000)
        assertEquals(2, field.gameScore)

        waitFor(25) { !game.isBackDisabled && scores().isNotEmpty() }
        assertEquals(4, sentScore())
        assertEquals(0, sentLevel())
        // the reply's topic is hidden, so its credit reaches the screen only as the view model's value
        game.viewModel.creditData.postValue(4)
        waitFor { game.dialog<CollectDialog>() != null }
        game.dialog<CollectDialog>()!!.rootView!!.findViewById<View>(R.id.closeIv).performClick()
        waitFor { game.findViewById<View>(R.id.startIv).visibility == View.VISIBLE }
        assertEquals(View.GONE, field.visibility)
    }

    @Test
    fun reviveAfterVideoPlaysTwentySecondsMoreAndSendsBothRounds() {
        game = start(BattleGroundActivity::class.java)
        videosFill(game)
        idle(200)
        game.findViewById<View>(R.id.startIv).performClick()
        playRound(3)
        waitFor(25) { game.dialog<ReviveCountDownDialog>() != null }
        game.dialog<ReviveCountDownDialog>()!!.rootView!!.findViewById<View>(R.id.continue_play_cbv).performClick()
        waitFor { game.dialog<CountDownDialog>() != null }
        waitFor(5) { game.dialog<CountDownDialog>() == null }
        val resumed = SystemClock.uptimeMillis()
        assertTrue(game.isBackDisabled)
        playRound(1)
        waitFor(25) { scores().isNotEmpty() }
        assertTrue(SystemClock.uptimeMillis() - resumed in 20_000..20_500)
        assertEquals(8, sentScore()) // (3 + 1) hits, doubled
        assertEquals(1, sentLevel())
    }

    @Test
    fun fieldMeasuredWithinBoundsIsASquareTheSoldierFits() {
        val field = BattlegroundView(RuntimeEnvironment.getApplication())
        field.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST))
        assertEquals(480 to 480, field.measuredWidth to field.measuredHeight)
        field.spawnSprites(true)
    }
}
