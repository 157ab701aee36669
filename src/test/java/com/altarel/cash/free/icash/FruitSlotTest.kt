package com.altarel.cash.free.icash

import android.support.v7.widget.RecyclerView
import android.view.View
import app.model.Prize
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.module.AdVideoActivity
import com.altarel.cash.free.icash.ui.module.fruitslot.FruitSlotActivity
import com.altarel.cash.free.icash.ui.view.AutoScrollRecyclerView
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubGameServer

/** Issue 10: Fruit Slot, three reels that stop on the server's reward ids. */
@RunWith(RobolectricTestRunner::class)
class FruitSlotTest : GameTestBase() {
    private lateinit var game: FruitSlotActivity

    private fun prize(rank: Int, ids: String) = Gson().fromJson(
        "{\"${StubGameServer.key(Prize::class.java, "credit")}\": 30, \"${StubGameServer.key(Prize::class.java, "rank")}\": $rank," +
            " \"${StubGameServer.key(Prize::class.java, "rewardIds")}\": $ids}", Prize::class.java)

    /** The adapter position, among the reel's four icons, of the row in the middle of the reel. */
    private fun middleIcon(id: Int): Int {
        val reel = game.findViewById<AutoScrollRecyclerView>(id)
        return reel.getChildAdapterPosition(reel.findChildViewUnder(reel.width / 2f, reel.height / 2f)!!) % 4
    }

    private fun tapStart() {
        game = start(FruitSlotActivity::class.java)
        game.findViewById<View>(R.id.startCiv).performClick()
        waitFor { received.size > 1 }
        assertEquals("\"\"", sent().toString())
        assertTrue(game.isBackDisabled)
    }

    @Test
    fun replyWithReelIdsStopsTheReelsOnThemThenShowsThePrizeAndFreesBack() {
        tapStart()
        // the reply's topic is hidden: the server's answer only refreshes the header, so the reply is handed over here
        game.viewModel.prizeLiveData.postValue(prize(3, "[2, 0, 3]"))
        idle(4900)
        assertTrue(game.isBackDisabled)
        assertEquals(null, game.dialog<CollectDialog>())
        waitFor(1) { game.dialog<CollectDialog>() != null }
        idle(2000) // the later reels are still slowing down under the dialog
        assertEquals(listOf(2, 0, 3), listOf(R.id.autoScrollRsv, R.id.autoScrollRsv1, R.id.autoScrollRsv2).map(::middleIcon))
        assertTrue(!game.isBackDisabled)
        // the dialog's extra button opens the video screen
        game.dialog<CollectDialog>()!!.rootView!!.findViewById<View>(R.id.doubleRewardTv).performClick()
        assertEquals(AdVideoActivity::class.java.name, shadowOf(game).nextStartedActivity.component!!.className)
    }

    @Test
    fun replyOfImmediateRankShowsThePrizeWithoutSpinning() {
        tapStart()
        game.viewModel.prizeLiveData.postValue(prize(2, "[1, 1, 1]"))
        waitFor(1) { game.dialog<CollectDialog>() != null }
        val reel = game.findViewById<RecyclerView>(R.id.autoScrollRsv)
        assertEquals(0, reel.getChildAdapterPosition(reel.getChildAt(0)))
        assertTrue(!game.isBackDisabled)
    }
}
