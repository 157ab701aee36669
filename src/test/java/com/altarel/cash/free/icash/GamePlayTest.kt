/*
 * Tests the game screens' shared flows: a level row on the main screen starting its game, the
 * cooling dialog when no plays are left, the collect dialog's three buttons, the start-ad dialog,
 * the revive's wait for a rewarded video, and the header's play count and cooling timer. Each test
 * starts real activities through GameTestBase and moves the paused looper's clock with idle and
 * waitFor. Outgoing requests are checked through received and sent, which read the server's list,
 * and open dialogs are found through dialog().
 */
package com.altarel.cash.free.icash

import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.model.Range
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.GameStartAdDialog
import com.altarel.cash.free.icash.ui.dialog.GameTimesCoolingDialog
import com.altarel.cash.free.icash.ui.dialog.LoadingDialog
import com.altarel.cash.free.icash.ui.dialog.ReviveCountDownDialog
import com.altarel.cash.free.icash.ui.module.AdVideoActivity
import com.altarel.cash.free.icash.ui.module.bird.CashBirdActivity
import com.altarel.cash.free.icash.ui.module.jumps.JumpingBearActivity
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import com.altarel.cash.free.icash.ui.module.main.MainViewModel
import com.altarel.cash.free.icash.ui.view.CountDownView
import com.altarel.cash.free.icash.ui.view.JumpingItemView
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Issue 5: starting a level, the game screens' shared dialogs and the rewarded video's wait. */
@RunWith(RobolectricTestRunner::class)
class GamePlayTest : GameTestBase() {

    @Test
    fun levelRowStartsItsGameForResultWithItsExtras() {
        val main = start(MainActivity::class.java)
        // The game list is filled only once the server's data has arrived, so the test waits for
        // its first row before tapping it.
        waitFor { main.findViewById<RecyclerView?>(R.id.gamesRv)?.childCount ?: 0 > 0 }
        main.findViewById<RecyclerView>(R.id.gamesRv).getChildAt(0).performClick()

        // The start is recorded rather than run, so the intent and request code can be checked,
        // and the intent is then replayed into a fresh game screen.
        val started = shadowOf(main).nextStartedActivityForResult
        assertEquals(CashBirdActivity::class.java.name, started.intent.component!!.className)
        assertEquals(1001, started.requestCode)
        // level and name go under the one emptied key: the name, put last, is what the game gets
        assertEquals("", started.intent.getStringExtra(""))
        assertEquals(0, start(CashBirdActivity::class.java, started.intent).level)
    }

    @Test
    fun noPlaysLeftShowsCoolingDialogWhoseButtonOpensVideoScreen() {
        // An empty Range put in balanceEntries is what this test relies on to leave the game with
        // no plays.
        MainViewModel.balanceEntries[""] = Gson().fromJson("{}", Range::class.java)
        val game = start(CashBirdActivity::class.java)
        game.findViewById<View>(R.id.birdCountDownIv).performClick()
        waitFor { game.dialog<GameTimesCoolingDialog>() != null }
        // The start label still reads tap a second later, so the round never began under the
        // dialog.
        idle(1000)
        assertEquals(game.getString(R.string.tap), game.findViewById<TextView>(R.id.birdCountDownTv).text)

        val sentBefore = received.size
        game.dialog<GameTimesCoolingDialog>()!!.rootView!!.findViewById<View>(R.id.add_play_game_times).performClick()
        assertEquals(AdVideoActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
        // Both conditions must hold: the dialog closes, and the video button also sends a request
        // beyond those counted before the tap.
        waitFor { game.dialog<GameTimesCoolingDialog>() == null && received.size > sentBefore }
    }

    @Test
    fun collectDialogButtonsCollectDoubleAndShare() {
        val game = start(CashBirdActivity::class.java)
        val events = mutableListOf<String>()
        // Each call builds a fresh dialog whose callbacks append to events. It waits for rootView
        // because the dialog's views exist only after the fragment is created.
        fun open() = CollectDialog().apply {
            coin = 30
            doubleRewardEnabled = true
            onCloseCallback = { events.add("close") }
            onResultListener = { events.add("result $it") }
            show(game)
        }.also { d -> waitFor { d.rootView != null } }

        val collect = open()
        assertEquals("+30", collect.rootView!!.findViewById<TextView>(R.id.coinTv).text)
        assertEquals(View.VISIBLE, collect.rootView!!.findViewById<View>(R.id.doubleRewardTv).visibility)
        collect.rootView!!.findViewById<View>(R.id.collectView).performClick()
        waitFor { game.dialog<CollectDialog>() == null }
        assertEquals(listOf("close"), events)

        events.clear()
        // No wait is needed here: the close and result callbacks have already run, in this order,
        // when performClick returns.
        open().rootView!!.findViewById<View>(R.id.doubleRewardTv).performClick()
        assertEquals(listOf("close", "result true"), events)

        events.clear()
        // The permission is granted so that the share path goes on to start its activity instead
        // of stopping.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("")
        game.dialog<CollectDialog>()!!.rootView!!.findViewById<View>(R.id.shareRewardView).performClick()
        waitFor { events.isNotEmpty() }
        assertEquals(listOf("close", "result false"), events)
        val share = shadowOf(game).nextStartedActivity
        // Only the first ten characters of the template are compared, so the game's name filled
        // into the real text does not matter.
        assertTrue(share.getStringExtra("")!!.startsWith(game.getString(R.string.share_game_content, "", "").take(10)))
    }

    @Test
    fun gameStartAdDialogClosesWhenTheAdFailsAfterItsShow() {
        // With no test reward the ad cannot be earned; GameTestBase.stop puts the saved value back
        // after the test.
        RewardedVideoAd.testReward = null
        val game = start(CashBirdActivity::class.java)
        videosFill(game)
        GameStartAdDialog().show(game)
        // The pending transaction is run so the dialog is attached and found before showAd is
        // called on it.
        game.supportFragmentManager.executePendingTransactions()
        // shown as on a load; the network then answers with a failure, so nothing is displayed
        game.dialog<GameStartAdDialog>()!!.showAd()
        waitFor { game.dialog<GameStartAdDialog>() == null }
    }

    @Test
    fun videoThatNeverLoadsEndsTheWaitAfterTenSeconds() {
        RewardedVideoAd.testReward = null
        val game = start(JumpingBearActivity::class.java)
        game.findViewById<View>(R.id.jumpingStartBtn).performClick()
        idle(1000)
        // a tap on the side the current step is not on ends the run with time left: the revive is offered
        val step = game.findViewById<android.view.ViewGroup>(R.id.containerView).getChildAt(4) as JumpingItemView
        game.findViewById<View>(if (step.getFlag() == 1) R.id.leftView else R.id.rightView).performClick()
        waitFor { game.dialog<ReviveCountDownDialog>() != null }
        val sentBefore = received.size
        game.dialog<ReviveCountDownDialog>()!!.rootView!!.findViewById<View>(R.id.continue_play_cbv).performClick()

        waitFor { game.dialog<LoadingDialog>() != null }
        // The wait is checked at nine seconds: the loading dialog is still up and nothing has been
        // sent yet.
        idle(9000)
        assertNotNull(game.dialog<LoadingDialog>())
        assertEquals(sentBefore, received.size)
        // Within about two more seconds, roughly ten in all, the wait ends without a video.
        waitFor(2) { game.dialog<LoadingDialog>() == null }
        waitFor { received.size > sentBefore }
        assertEquals("{\"\":1}", sent().toString())
        // After the failed video the round has ended with the revive counted, so back works again
        // and the revive dialog is gone.
        assertFalse(game.isBackDisabled)
        assertNull(game.dialog<ReviveCountDownDialog>())
    }

    @Test
    fun headerShowsPlaysLeftOfAllAndItsCountDownRestsOffTheWindow() {
        val header = start(JumpingBearActivity::class.java).headerView!!
        // The second and third arguments are shown as "3/5" in the play count's title.
        header.updateCoolingTime(0, 3, 5)
        val title = { id: Int -> header.findViewById<View>(id).findViewById<TextView>(R.id.itemTitleTv).text.toString() }
        assertEquals("3/5", title(R.id.gameNumView))

        header.findViewById<CountDownView>(R.id.coolingTimeView).startTimer(100_000, false)
        idle(1000)
        val parent = header.parent as ViewGroup
        // Once detached, three more seconds leave the timer's text unchanged. Attaching it again
        // lets the text move within a second.
        parent.removeView(header)
        val shown = title(R.id.coolingTimeView)
        idle(3000)
        assertEquals(shown, title(R.id.coolingTimeView))
        parent.addView(header)
        idle(1000)
        assertNotEquals(shown, title(R.id.coolingTimeView))
    }
}
