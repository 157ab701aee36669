/*
 * Drives the lucky spin screen through the shared test base: each test starts the activity, clicks
 * a wheel button, then waits on the requests the server has received and on the dialogs the screen
 * shows. Tests that need spin counts plant them in static state with spinsLeft before starting the
 * screen. restore puts back the preferences and both sound settings that tests change, since
 * static state carries over from one test to the next.
 */
package com.altarel.cash.free.icash

import android.view.View
import android.widget.TextView
import app.audio.AppHelper
import app.catalog.AppState
import app.model.DashboardData
import app.model.Range
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.DoneDialog
import com.altarel.cash.free.icash.ui.module.luckyspin.LuckySpinActivity
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.google.gson.Gson
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubserver.StubGameServer.Companion.key

/** Issue 11: Lucky Spin, the prize wheel's free and super spins. */
@RunWith(RobolectricTestRunner::class)
class LuckySpinTest : GameTestBase() {
    private lateinit var game: LuckySpinActivity
    /**
     * Captured when the test instance is built, before any test replaces AppState.preferences, so
     * restore can put the same object back.
     */
    private val preferences = AppState.preferences

    /**
     * Runs after every test: it reinstates the captured preferences and turns sound back on, both
     * in the in-memory flag and in the stored setting that soundSwitchIsReadBackAfterARestart
     * switches off.
     */
    @After
    fun restore() {
        AppState.preferences = preferences
        CashApp.soundEnabled = true
        AppHelper.setBoolean(RuntimeEnvironment.getApplication(), "", true)
    }

    /** The spins the summary would give (its ranges never reach the app while the topics are hidden). */
    private fun spinsLeft(left: Int, superSpins: Int) {
        // Gson builds the Range with the field names that key() maps to, so spinsLeft(3, 1) gives
        // 3 spins left and 1 super spin.
        MainViewModel.balanceEntries[""] = Gson().fromJson(
            "{\"${key(Range::class.java, "left")}\": $left, \"${key(Range::class.java, "maxValue")}\": $superSpins}", Range::class.java)
        // The counts are paired with a dashboard quota whose max is 10.
        AppState.preferences = Gson().fromJson(
            "{\"${key(DashboardData::class.java, "quota")}\": {\"${key(DashboardData.MaxLimit::class.java, "max")}\": 10}}", DashboardData::class.java)
    }

    @Test
    fun freeSpinSendsItsRequestAndEndsInCollectDialog() {
        game = start(LuckySpinActivity::class.java)
        // With no spins planted, the super spin button stays hidden.
        assertEquals(View.GONE, game.findViewById<View>(R.id.btnSuperSpin).visibility)
        game.findViewById<View>(R.id.startWheelView).performClick()
        // The start already sends one request (noSpinsLeftShowsDoneDialog counts it), so a second
        // one is the spin's.
        waitFor { received.size > 1 }
        assertEquals("{\"\":false}", sent().toString())
        // Back stays disabled while the wheel turns.
        assertTrue(game.isBackDisabled)
        // the wheel turns 4 s, then 2 s to its stop; the reply's topic is hidden, so the prize stays 0
        idle(5900)
        // At 5.9 s, just short of the 4 s + 2 s turn, no collect dialog may be up yet; the next
        // wait allows one second more.
        assertEquals(null, game.dialog<CollectDialog>())
        waitFor(1) { game.dialog<CollectDialog>() != null }
        // Back is enabled again once the spin is over.
        waitFor(2) { !game.isBackDisabled }
    }

    @Test
    fun noSpinsLeftShowsDoneDialog() {
        spinsLeft(0, 0)
        game = start(LuckySpinActivity::class.java)
        game.findViewById<View>(R.id.startWheelView).performClick()
        waitFor { game.dialog<DoneDialog>() != null }
        // Only the start's request went out: with no spins left, the click sends nothing.
        assertEquals(1, received.size)
    }

    @Test
    fun superSpinPlaysTheVideoThenSpinsWithFireworksForAReward() {
        spinsLeft(3, 1)
        game = start(LuckySpinActivity::class.java)
        val superSpin = game.findViewById<View>(R.id.btnSuperSpin)
        assertEquals(View.VISIBLE, superSpin.visibility)
        videosFill(game)
        superSpin.performClick()
        // The super spin's request carries true where the free spin's carried false.
        waitFor { received.any { it.toString() == "{\"\":true}" } }
        // Posts 40 as the reward credit, as a reply would, and the collect dialog later shows it
        // as +40.
        game.viewModel.creditLiveData.postValue(40)
        // Fireworks show within 7 s, and the collect dialog comes only after them, within 3 s
        // more.
        waitFor(7) { game.findViewById<View>(R.id.fireworksIv).visibility == View.VISIBLE }
        assertEquals(null, game.dialog<CollectDialog>())
        waitFor(3) { game.dialog<CollectDialog>() != null }
        assertEquals("+40", game.dialog<CollectDialog>()!!.rootView!!.findViewById<TextView>(R.id.coinTv).text.toString())
    }

    @Test
    fun soundSwitchIsReadBackAfterARestart() {
        game = start(LuckySpinActivity::class.java)
        game.findViewById<View>(R.id.volumeSwitchIv).performClick()
        assertFalse(CashApp.accessor.isSoundOn())
        // Sound is forced back on in memory and the application's onCreate runs again, so the
        // check can only fail if the off setting was stored.
        CashApp.soundEnabled = true
        RuntimeEnvironment.getApplication().onCreate()
        assertFalse(CashApp.accessor.isSoundOn())
    }
}
