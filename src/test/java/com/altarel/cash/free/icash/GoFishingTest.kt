package com.altarel.cash.free.icash

import android.animation.ValueAnimator
import android.graphics.Rect
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.request.Score
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.CountDownDialog
import com.altarel.cash.free.icash.ui.dialog.ReviveCountDownDialog
import com.altarel.cash.free.icash.ui.module.fishing.GoFishingActivity
import com.altarel.cash.free.icash.ui.view.GoFishingView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowValueAnimator
import org.robolectric.util.ReflectionHelpers
import stubserver.StubGameServer
import unnamed.WebSocketHub

/** Issue 8: Go Fishing, throwing the net at the fish that swim across. */
@RunWith(RobolectricTestRunner::class)
class GoFishingTest : GameTestBase() {
    private lateinit var game: GoFishingActivity
    private val sea get() = game.findViewById<ViewGroup>(R.id.birdContainerView)
    private val fish get() = (0 until sea.childCount).map { sea.getChildAt(it) as GoFishingView }

    @Before
    fun open() {
        game = start(GoFishingActivity::class.java)
        letTheSpawnerRunOn()
    }

    /** Robolectric plays an endless animator twice only: the spawner's timer is let run on, as on a device. */
    private fun letTheSpawnerRunOn() {
        val handler = ReflectionHelpers.callStaticMethod<Any>(Class.forName("android.animation.AnimationHandler"), "getInstance")
        ReflectionHelpers.getField<List<Any?>>(handler, "mAnimationCallbacks").filterIsInstance<ValueAnimator>()
            .filter { Shadow.extract<ShadowValueAnimator>(it).actualRepeatCount == ValueAnimator.INFINITE }
            .forEach { it.repeatCount = 10_000 }
    }

    @Test
    fun leavingTheScreenStopsTheSpawner() {
        val left = Robolectric.buildActivity(GoFishingActivity::class.java).setup()
        letTheSpawnerRunOn()
        var spawned = 0
        left.get().findViewById<ViewGroup>(R.id.birdContainerView).setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            override fun onChildViewAdded(parent: View, child: View) { spawned++ }
            override fun onChildViewRemoved(parent: View, child: View) {}
        })
        left.pause().stop().destroy()
        idle(3000)
        assertEquals(0, spawned)
    }

    @Test
    fun leavingTheScreenDuringARoundSendsNoScore() {
        val left = Robolectric.buildActivity(GoFishingActivity::class.java).setup()
        left.get().findViewById<View>(R.id.startView).performClick()
        waitFor { left.get().isBackDisabled }
        left.pause().stop().destroy()
        idle(25_000) // past the round's 20 s
        // a request sent now reaches the server after anything sent before it (one socket, in order)
        WebSocketHub.send("", mapOf("after" to 1))
        waitFor { received.any { it.toString() == "{\"after\":1}" } }
        assertTrue(received.none { it.isJsonObject && it.asJsonObject.has(StubGameServer.key(Score::class.java, "score")) })
    }

    @Test
    fun aTouchStraightAboveTheLauncherPointsItUp() {
        val startView = game.findViewById<View>(R.id.startView)
        startView.performClick()
        waitFor { game.isBackDisabled }
        val x = startView.x + startView.width / 2
        val now = SystemClock.uptimeMillis()
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, startView.y - 200, 0))
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, startView.y - 200, 0))
        assertEquals(0f, startView.rotation)
    }

    /** Where [view] is in the window, off the screen too. */
    private fun rect(view: View) = IntArray(2).also { view.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + view.width, it[1] + view.height) }

    /** Touches ([x], [y]) in the window and lifts: the launcher aims there and the net flies; the throw plays out. */
    private fun throwAt(x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0))
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0))
        idle(1600)
    }

    /** Throws at the next fish of a positive value that swims alone, where it will be when the net opens; gives its value. */
    private fun catchOne(): Int {
        var target: GoFishingView? = null
        var aim = Rect()
        waitFor(10) {
            val before = fish.associateWith { it.translationX }
            idle(100)
            // each fish 0.9 s on (the net's flight): its last 100 ms' move nine times over
            val ahead = fish.associateWith { f -> rect(f).apply { offset(((f.translationX - (before[f] ?: f.translationX)) * 9).toInt(), 0) } }
            target = fish.firstOrNull { f ->
                aim = ahead.getValue(f)
                f.getCashNum() > 0 && aim.left > 0 && aim.right < sea.width &&
                    ahead.none { (other, at) -> other != f && Rect(at).apply { inset(-20, -20) }.contains(aim.centerX(), aim.centerY()) }
            }
            target != null
        }
        throwAt(aim.exactCenterX(), aim.exactCenterY())
        assertFalse(target in fish) // caught: taken out of the sea
        return target!!.getCashNum()
    }

    private fun playUntilTheRoundEnds(play: () -> Unit) {
        waitFor { game.isBackDisabled }
        while (game.isBackDisabled) play()
        assertEquals(View.VISIBLE, game.findViewById<View>(R.id.countDownTv).visibility)
    }

    private fun sentScore(): Pair<Int, Int> = sent().asJsonObject.let {
        it.get(StubGameServer.key(Score::class.java, "score")).asInt to it.get(StubGameServer.key(Score::class.java, "level")).asInt
    }

    @Test
    fun aThrowOntoAFishAddsItsValueOpenWaterNothingAndTheEndSendsTheScore() {
        val startView = game.findViewById<View>(R.id.startView)
        assertTrue(fish.isNotEmpty()) // the fish swim before the round
        startView.performClick()
        var caught = 0
        var missed = false
        playUntilTheRoundEnds {
            if (caught == 0) caught = catchOne()
            else if (!missed) {
                // the sea's bottom strip: the spawner puts no fish this low
                val water = rect(sea).let { it.centerX().toFloat() to it.bottom - 10f }
                assertTrue(fish.none { rect(it).let { r -> water.second.toInt() in r.top..r.bottom } })
                throwAt(water.first, water.second)
                missed = true
            } else idle(500)
        }
        assertTrue(missed)
        waitFor { sent().isJsonObject && sent().asJsonObject.has(StubGameServer.key(Score::class.java, "score")) }
        assertEquals(caught to 0, sentScore())
        // the reply, under the emptied topic, takes the view model's first branch: the header's cooling time
        idle(1000)
        assertNull(game.dialog<CollectDialog>())
    }

    @Test
    fun aScoreOfFiveIsOfferedARevivePlayingTheCodesExtraTenSeconds() {
        videosFill(game)
        val startView = game.findViewById<View>(R.id.startView)
        startView.performClick()
        var score = 0
        playUntilTheRoundEnds { if (score < 5) score += catchOne() else idle(500) }
        waitFor { game.dialog<ReviveCountDownDialog>() != null }
        val revive = game.dialog<ReviveCountDownDialog>()!!
        assertEquals(game.getString(R.string.more_30s_to_play, 10), revive.rootView!!.findViewById<TextView>(R.id.more_time_tv).text)
        revive.rootView!!.findViewById<View>(R.id.continue_play_cbv).performClick()

        waitFor { game.dialog<CountDownDialog>() != null }
        waitFor(5) { game.dialog<CountDownDialog>() == null }
        val resumed = SystemClock.uptimeMillis()
        // the 3.5 s count-down, its 0.3 s fade, then a 10 s round; the score goes out with the revive counted
        playUntilTheRoundEnds { idle(100) }
        assertTrue(SystemClock.uptimeMillis() - resumed in 13_500..14_500)
        waitFor { sent().isJsonObject && sent().asJsonObject.has(StubGameServer.key(Score::class.java, "score")) }
        assertEquals(score to 1, sentScore())
    }
}
