package com.altarel.cash.free.icash

import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.altarel.cash.free.icash.ui.dialog.CountDownDialog
import com.altarel.cash.free.icash.ui.dialog.ReviveCountDownDialog
import com.altarel.cash.free.icash.ui.module.jumps.JumpingBearActivity
import com.altarel.cash.free.icash.ui.view.JumpingItemView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Issue 7: Jumping Bear, a climb up steps that stand on the left or the right. */
@RunWith(RobolectricTestRunner::class)
class JumpingBearTest : GameTestBase() {
    private lateinit var game: JumpingBearActivity

    private fun view(id: Int) = game.findViewById<View>(id)

    /** The step the bear stands before: the fifth in the column. */
    private fun stepOnRight() = (game.findViewById<ViewGroup>(R.id.containerView).getChildAt(4) as JumpingItemView).getFlag() == 1

    private fun tap(right: Boolean) {
        view(if (right) R.id.rightView else R.id.leftView).performClick()
        idle(300)
    }

    private fun startRound() {
        game = start(JumpingBearActivity::class.java)
        view(R.id.jumpingStartBtn).performClick()
        idle(600)
    }

    private fun revive(): ReviveCountDownDialog {
        waitFor { game.dialog<ReviveCountDownDialog>() != null }
        return game.dialog<ReviveCountDownDialog>()!!
    }

    /** Continues after the video, then gives the seconds from the count-down's end to the run's end. */
    private fun continueAndTimeTheRun(dialog: ReviveCountDownDialog): Long {
        // the player reads the offer a moment (the last step's fade, 3 s, ends meanwhile, as it does under a real video)
        idle(1500)
        val sentBefore = received.size
        dialog.rootView!!.findViewById<View>(R.id.continue_play_cbv).performClick()
        waitFor { game.dialog<CountDownDialog>() != null }
        waitFor(5) { game.dialog<CountDownDialog>() == null }
        val resumed = SystemClock.uptimeMillis()
        waitFor(40) { view(R.id.jumpingStartView).visibility == View.VISIBLE }
        val seconds = (SystemClock.uptimeMillis() - resumed) / 1000
        waitFor { received.size > sentBefore && sent().toString().startsWith("{\"\":") }
        return seconds
    }

    @Test
    fun matchingTapsClimbAndScoreAndMoreTimeRevivePlaysThirtySeconds() {
        startRound()
        videosFill(game)
        val hints = listOf(view(R.id.leftHintView), view(R.id.rightHintView))
        assertEquals(View.VISIBLE, hints[if (stepOnRight()) 1 else 0].visibility)
        // climb through the whole 20 s: the score is well above 5 when the time runs out
        waitFor(25) {
            if (game.isBackDisabled) tap(stepOnRight())
            game.dialog<ReviveCountDownDialog>() != null
        }
        val dialog = revive()
        assertEquals(game.getString(R.string.more_30s_to_play, 30), dialog.rootView!!.findViewById<TextView>(R.id.more_time_tv).text)
        assertEquals(30L, continueAndTimeTheRun(dialog))
        // the revive counts go out under one emptied key: no play-on revive was used
        assertEquals("{\"\":0}", sent().toString())
        assertEquals(View.VISIBLE, view(R.id.jumpingStartView).visibility)

        // the hints were shown once: the next round climbs without them
        view(R.id.jumpingStartBtn).performClick()
        idle(600)
        tap(stepOnRight())
        assertTrue(hints.all { it.visibility == View.GONE })
    }

    @Test
    fun wrongTapEndsTheRunAndGivingUpSendsAtOnce() {
        startRound()
        tap(!stepOnRight())
        val sentBefore = received.size
        revive().rootView!!.findViewById<View>(R.id.give_up_tv).performClick()
        waitFor { received.size > sentBefore }
        assertEquals("{\"\":0}", sent().toString())
        assertEquals(View.VISIBLE, view(R.id.jumpingStartView).visibility)
        waitFor { game.dialog<ReviveCountDownDialog>() == null }
    }

    @Test
    fun playOnReviveResumesWithTheSecondsLeft() {
        startRound()
        videosFill(game)
        idle(4000)
        tap(!stepOnRight())
        // 20 s round, the wrong tap about 5 s in: about 15 s were left
        val seconds = continueAndTimeTheRun(revive())
        assertTrue(seconds in 14L..15L)
        assertEquals("{\"\":1}", sent().toString())
    }
}
