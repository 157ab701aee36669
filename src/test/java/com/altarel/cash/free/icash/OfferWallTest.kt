/*
 * Tests the offer wall tab and the milestone task screen it opens, using an account whose text is
 * edited before the server starts. openWall opens page 1 of the main screen and waits for the
 * grid's five tiles. Tests then click tiles, or feed replies into the fragment's or screen's live
 * data after turning readable JSON into wire form. They check the dialogs, toasts, started
 * activities and requests that follow. stop ends the task screen and MainTabs, then resets the
 * static tags, items and the test flags of Tapjoy and InterstitialHelper, so later tests start
 * from their defaults.
 */
package com.altarel.cash.free.icash

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import app.catalog.AppState
import app.model.AppStatus
import app.model.Wallet
import app.scene.OfferResponse
import com.altarel.cash.free.icash.receiver.PackageReceiver
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.FyberTaskHelperDialog
import com.altarel.cash.free.icash.ui.dialog.LoadingDialog
import com.altarel.cash.free.icash.ui.dialog.OfferTaskDialog
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import com.altarel.cash.free.icash.ui.module.offerwall.FyberTaskActivity
import com.altarel.cash.free.icash.ui.module.offerwall.OfferWallFragment
import com.altarel.cash.free.icash.ui.view.FyberFloatView
import com.google.gson.JsonParser
import com.tapjoy.Tapjoy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import sdk.InterstitialHelper
import stubserver.StubGameServer

@RunWith(RobolectricTestRunner::class)
class OfferWallTest {
    // The server's tag list carries the (emptied) provider tag, and the wallet two milestone tasks.
    private val tabs = MainTabs {
        // Both edits are literal text replacements on the account file; the second turns the first
        // empty rewards list into two milestones: level 4 needs 5 for 500, and level 5 needs 50
        // for 3000. Text that is not found leaves the file as it is.
        it.replace("\"section\": { \"values\": [", "\"section\": { \"values\": [\"\", ")
            .replaceFirst("\"rewards\": []", "\"rewards\": [ { \"level\": 4, \"targetCount\": 5, \"rewardValue\": 500 }, " +
                "{ \"level\": 5, \"targetCount\": 50, \"rewardValue\": 3000 } ]")
    }
    /**
     * Kept so that stop can end the task screen, which is built outside MainTabs' controllers.
     */
    private var tasks: ActivityController<FyberTaskActivity>? = null

    @After
    fun stop() {
        tasks?.pause()?.stop()?.destroy()
        tabs.stop()
        AppState.tags = listOf()
        AppState.items = listOf()
        Tapjoy.testConnected = false
        InterstitialHelper.testOfferwall = false
    }

    private lateinit var main: MainActivity
    /**
     * The first OfferWallFragment among the activity's fragments, looked up again on each read.
     */
    private val wall get() = main.supportFragmentManager.fragments.filterIsInstance<OfferWallFragment>().first()
    private val grid get() = wall.view!!.findViewById<RecyclerView>(R.id.bigWinRsv)

    /** The offer wall tab: three provider tiles, then the account's two offers. */
    private fun openWall() {
        main = tabs.open(1)
        // Three provider tiles plus the two offers make five children.
        tabs.runUntil { grid.childCount == 5 }
    }

    /**
     * Searches only the grid's current children and throws if no tile has that title.
     */
    private fun tile(title: String) = (0 until grid.childCount).map { grid.getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.titleTv).text == title }

    /**
     * Converts readable JSON into the wire form for type, then parses it with the app's own Gson,
     * giving objects shaped like server replies.
     */
    private fun <T> fromWire(json: String, type: Class<T>): T = CashApp.gson.fromJson(StubGameServer.wire(JsonParser().parse(json), type), type)

    /**
     * Copies the list under the same lock MainTabs.sent uses, so that later reads work on a fixed
     * snapshot.
     */
    private fun received() = synchronized(tabs.server) { tabs.server.received.toList() }

    @Test
    fun offerTapReportsTheClickAndOpensItsDialog() {
        openWall()
        tile("Word Puzzle").performClick()
        tabs.runUntil { tabs.find<OfferTaskDialog>() != null }
        val dialog = tabs.find<OfferTaskDialog>()!!.view!!
        // The title is the earn-coins text formatted with 1.
        assertEquals(main.getString(R.string.earn_coins_num, 1), dialog.findViewById<TextView>(R.id.titleTv).text)
        // the offer's name and state share the emptied key: only the state reaches the server
        tabs.runUntil { received().any { it.toString() == "{\"\":1}" } }

        // its link opens through the browser intent, whose (emptied) action no browser takes
        dialog.findViewById<View>(R.id.collectView).performClick()
        assertEquals(main.getString(R.string.download_browser), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun installedOfferIsReportedAndItsRewardTakesTheTileAway() {
        AppState.records = mutableListOf() // no offer rewarded yet (static state outlives a test)
        openWall()
        // The single PackageReceiver registered by the time the wall is shown; single() fails if
        // there is none or more than one.
        val receiver = shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers
            .map { it.broadcastReceiver }.filterIsInstance<PackageReceiver>().single()
        val before = received().size
        // The unknown package is ignored, so after the install exactly one message of the state
        // form must follow the earlier traffic.
        receiver.onReceive(main, Intent("", Uri.parse("package:com.example.unknown")))
        receiver.onReceive(main, Intent("", Uri.parse("package:com.example.wordpuzzle")))
        tabs.runUntil { received().drop(before).any { it.toString() == "{\"\":2}" } } // other start-up traffic may come first
        assertEquals(listOf("{\"\":2}"), received().drop(before).map { it.toString() }.filter { it.startsWith("{\"\":") })

        // the server's state push for the offer, set at once: a later reply posted from the socket would replace a posted one
        wall.viewModel.itemLiveData.value = fromWire("""{ "name": "Word Puzzle", "state": 2 }""", AppStatus::class.java)
        // A state of 2 opens a collect dialog worth 1 coin; closing it removes that tile and
        // leaves 4.
        tabs.runUntil { tabs.find<CollectDialog>() != null }
        assertEquals(1, tabs.find<CollectDialog>()!!.coin)
        tabs.find<CollectDialog>()!!.view!!.findViewById<View>(R.id.closeIv).performClick()
        tabs.runUntil { grid.childCount == 4 }
    }

    @Test
    fun providerTileOpensItsOfferWall() {
        openWall()
        // every provider tile has the emptied title, so each takes the first branch: Fyber's wall
        grid.getChildAt(2).performClick()
        // opened latches true because each nextStartedActivity call takes the intent off the
        // queue, so a later poll would see null.
        var opened = false
        tabs.runUntil { opened = opened || shadowOf(main).nextStartedActivity?.component?.className == "requests.OfferWallActivity"; opened }
    }

    @Test
    fun tapjoyPlacementWithNoContentTakesItsLoadingDialogAway() {
        // With Tapjoy marked as connected the helper is present, and a placement without content
        // must not leave a loading dialog behind.
        Tapjoy.testConnected = true
        openWall()
        wall.tapjoyOfferHelper!!.showPlacement()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(tabs.find<LoadingDialog>())
    }

    @Test
    fun ironSourceOfferwallClosedByItsUserDoesNotOpenAgainByItself() {
        InterstitialHelper.testOfferwall = true
        openWall()
        wall.supersonicOfferwall!!.launch()
        // Closing the offerwall after one launch and running the looper must leave the show count
        // at 1: nothing reopens it.
        InterstitialHelper.closeOfferwall()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, InterstitialHelper.offerwallShows)
    }

    @Test
    fun topTaskListShowsNoTasksTextWhenTheOfferApiFails() {
        // the signer's digest has the emptied algorithm name, so every answer fails
        openWall()
        val tip = wall.view!!.findViewById<View>(R.id.topTaskTipTv)
        // The tip shows and the list is hidden once the fetch has failed.
        tabs.runUntil { tip.visibility == View.VISIBLE }
        assertEquals(View.GONE, wall.view!!.findViewById<View>(R.id.topTaskRsv).visibility)
    }

    @Test
    fun offersFetchedAgainReplaceTheTopTasks() {
        openWall()
        // One offer, posted twice; the list must hold one item, so a second fetch replaces the
        // list rather than appending to it.
        val offers = """{ "header": { "url": "https://example.com/offers" }, "offers": [ { "title": "Quiz", "creative": { "imageUrl": "" } } ] }"""
        repeat(2) {
            wall.viewModel.responseLiveData.postValue(fromWire(offers, OfferResponse::class.java))
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(1, wall.view!!.findViewById<RecyclerView>(R.id.topTaskRsv).adapter!!.itemCount)
    }

    @Test
    fun milestoneTasksShowProgressHelpAndGo() {
        openWall()
        // The FyberFloatView sits directly in the activity's content view, not inside the wall.
        val content = main.findViewById<ViewGroup>(android.R.id.content)
        (0 until content.childCount).map { content.getChildAt(it) }.first { it is FyberFloatView }.performClick()
        // Started for a result with request code 1009; its intent builds the task screen.
        val start = shadowOf(main).nextStartedActivityForResult
        assertEquals(1009, start.requestCode)
        tasks = Robolectric.buildActivity(FyberTaskActivity::class.java, start.intent).setup()
        val screen = tasks!!.get()
        val list = screen.findViewById<RecyclerView>(R.id.fyberTaskRsv)
        // Two rows, one for each milestone.
        tabs.runUntil { list.childCount == 2 }
        // no progress is known (the summary that carries it is routed to another branch): both rows offer Go
        assertEquals(listOf(5, 50), (0..1).map { list.getChildAt(it).findViewById<ProgressBar>(R.id.taskNumPb).max })
        // The progress bars' max values are the target counts, 5 and 50, in reward order, and the
        // first row's state button reads Go.
        assertEquals(main.getString(R.string.go), list.getChildAt(0).findViewById<View>(R.id.taskStateView).findViewById<TextView>(R.id.titleTv).text)

        // The helper icon opens the help dialog inside the task screen.
        screen.findViewById<View>(R.id.fyberHelperIv).performClick()
        tabs.runUntil { screen.supportFragmentManager.fragments.any { it is FyberTaskHelperDialog } }

        // a claim's reply (a wallet) shows its credit
        screen.viewModel.walletLiveData.postValue(fromWire("""{ "balance": 4, "credit": 500 }""", Wallet::class.java))
        // The collect dialog carries the wallet's credit, 500, not its balance.
        tabs.runUntil { screen.supportFragmentManager.fragments.any { it is CollectDialog && it.coin == 500 } }

        // Go on the second row ends the task screen.
        list.getChildAt(1).findViewById<View>(R.id.taskStateView).performClick()
        assertTrue(screen.isFinishing)
    }
}
