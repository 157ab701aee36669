/*
 * Exercises the rewarded-video, video-chest and check-in screens under Robolectric against the
 * server held by MainTabs. The tests check which messages reach the server and which screen comes
 * next. Activities are built through start, which records their controllers so that stop can
 * destroy them before ending tabs. stop also resets the static switches these tests change: the
 * test reward, the chest counts, the welcome data, the preferred ad types and the rewarded-fill
 * flag. Server traffic is read through sent. started() empties the queue of started activities, so
 * each check sees only the screens started since the previous call.
 */
package com.altarel.cash.free.icash

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.widget.TextView
import ad.adapters.AppLogger
import app.catalog.GameConfig
import app.model.Summary
import app.request.Label
import app.request.Ticket
import ads.AdLoader
import com.altarel.cash.free.icash.ui.dialog.CollectDialog
import com.altarel.cash.free.icash.ui.dialog.RatingStarDialog
import com.altarel.cash.free.icash.ui.module.AdVideoActivity
import com.altarel.cash.free.icash.ui.module.AdVideoTaskActivity
import com.altarel.cash.free.icash.ui.module.daily.CheckInActivity
import com.altarel.cash.free.icash.ui.module.game.GameFragment
import com.altarel.cash.free.icash.ui.module.videochest.VideoChestActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.CheckInView
import com.google.android.gms.ads.reward.RewardedVideoAd
import com.google.gson.JsonParser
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
import unnamed.WebSocketHub

@RunWith(RobolectricTestRunner::class)
class VideoRewardsTest {
    private val tabs = MainTabs()
    private val controllers = mutableListOf<ActivityController<*>>()
    /**
     * The reward the ad stub holds before any test, kept so stop can restore it after a test sets
     * it to null.
     */
    private val reward = RewardedVideoAd.testReward

    @After
    fun stop() {
        // Reversed, so the activity started last is torn down first.
        controllers.reversed().forEach { it.pause().stop().destroy() }
        tabs.stop()
        RewardedVideoAd.testReward = reward
        GameConfig.counts = listOf(0, 0, 0, 0)
        WelcomeViewModel.welcomeData = null
        AdLoader.preferredTypes = null
        InterstitialHelper.testRewardedFill = false
    }

    /**
     * Builds the activity, records its controller for stop, then runs setup, which drives it
     * through create to resume before it is returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).also { controllers.add(it) }.setup().get()

    /** The screen started last; the ones before it are dropped. */
    private fun started(): Intent? = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.firstOrNull()
        .also { generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.count() }

    private fun sent(type: Class<*>, field: String) = tabs.sent(type, field)

    /**
     * Only dialogs whose view exists count, so a fragment that has been added but has no view yet
     * reads as absent.
     */
    private inline fun <reified T : DialogFragment> FragmentActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    /** The main screen sets the rewarded-video networks up; the Games tab's chest card opens the video screen. */
    private fun chestCardIntent(): Intent {
        val main = tabs.open(0)
        // Robolectric only records a started activity and does not launch it, so the caller builds
        // AdVideoActivity itself from the returned intent.
        main.supportFragmentManager.fragments.filterIsInstance<GameFragment>().first().view!!
            .findViewById<View>(R.id.videoChestView).performClick()
        return started()!!.also { assertEquals(AdVideoActivity::class.java.name, it.component!!.className) }
    }

    @Test
    fun watchedVideoFromChestCardClaimsItsRewardAndOpensTheChest() {
        val video = start(AdVideoActivity::class.java, chestCardIntent())
        // Waits until a Label message carrying a name reaches the server, which is the reward's
        // claim.
        tabs.runUntil { sent(Label::class.java, "name").isNotEmpty() }
        assertTrue(video.isFinishing)
        assertEquals(VideoChestActivity::class.java.name, started()?.component?.className)
        // the chest source also reports the error level on arrival
        assertTrue(sent(Ticket::class.java, "serialNumber").contains("${AppLogger.levelError}"))
    }

    @Test
    fun ironSourceVideoLoadsPlaysAndClaimsItsReward() {
        // Restricting the loader to type 12, and forcing the helper's rewarded fill, sends the
        // video along that other path; the outcome must match the default one.
        AdLoader.preferredTypes = intArrayOf(12)
        InterstitialHelper.testRewardedFill = true
        start(AdVideoActivity::class.java, chestCardIntent())
        tabs.runUntil { sent(Label::class.java, "name").isNotEmpty() }
        assertEquals(VideoChestActivity::class.java.name, started()?.component?.className)
    }

    @Test
    fun videoThatDoesNotFillGivesUpWithoutReward() {
        // With no test reward the video never fills; the activity must finish without starting the
        // chest and without sending a Label.
        RewardedVideoAd.testReward = null
        val video = start(AdVideoActivity::class.java, chestCardIntent())
        tabs.runUntil { video.isFinishing }
        assertNull(started())
        assertEquals(listOf<String>(), sent(Label::class.java, "name"))
    }

    @Test
    fun offerWallVideoReportsItsStartAndClaimsWithoutChest() {
        tabs.open(1)
        // Opening tab 1 can start screens of its own; draining them here lets the final assertNull
        // see only what the task video starts.
        started()
        val video = start(AdVideoTaskActivity::class.java)
        tabs.runUntil { sent(Label::class.java, "name").isNotEmpty() }
        assertTrue(video.isFinishing)
        // This path reports the info level last, while the chest path reports the error level.
        assertEquals("${AppLogger.levelInfo}", sent(Ticket::class.java, "serialNumber").last())
        assertNull(started())
    }

    @Test
    fun chestTapShowsItsValueRevealsTheOthersAndCloses() {
        // the values the main screen keeps from the server's day list (a message that the emptied topics never route)
        GameConfig.counts = listOf(40, 10, 20, 30)
        // With counts 40, 10, 20, 30, tapping the third slot gives 40 in the dialog; the other
        // slots then show 20, 10 and 30 in the order asserted below.
        val chest = start(VideoChestActivity::class.java)
        chest.findViewById<View>(R.id.videoChestView3).performClick()
        tabs.runUntil { chest.dialog<CollectDialog>() != null }
        val dialog = chest.dialog<CollectDialog>()!!
        assertEquals(40, dialog.coin)
        val shown = listOf(R.id.coinNumTv1, R.id.coinNumTv2, R.id.coinNumTv3, R.id.coinNumTv4).map {
            chest.findViewById<TextView>(it).text.toString()
        }
        assertEquals(listOf("20", "10", "40", "30"), shown)
        chest.findViewById<View>(R.id.videoChestView1).performClick()
        // A tap on another chest after the reveal must not add a second CollectDialog.
        assertEquals(1, chest.supportFragmentManager.fragments.filterIsInstance<CollectDialog>().size)

        // Closing the dialog must finish the chest screen.
        dialog.view!!.findViewById<View>(R.id.closeIv).performClick()
        tabs.runUntil { chest.isFinishing }
    }

    @Test
    fun checkInWithNoCoolDownSendsAndShowsTheReply() {
        val checkIn = start(CheckInActivity::class.java)
        // Connects the socket and waits for the first frame to reach the server, so the check-in
        // tap is made over an open socket.
        WebSocketHub.connect()
        tabs.runUntil { tabs.server.received.isNotEmpty() }
        checkIn.findViewById<View>(R.id.checkInView).performClick()
        tabs.runUntil { checkIn.dialog<CollectDialog>() != null }
        assertEquals(100, checkIn.dialog<CollectDialog>()!!.coin)

        // the first check-ins end with the rating dialog
        checkIn.dialog<CollectDialog>()!!.view!!.findViewById<View>(R.id.closeIv).performClick()
        tabs.runUntil { checkIn.dialog<RatingStarDialog>() != null }
    }

    @Test
    fun checkInDuringCoolDownOnlyTellsWhenToComeBack() {
        // remaining is a Unix time in seconds set one hour ahead (now / 1000 + 3600), so the
        // cool-down is still running when the screen opens.
        val detail = """{ "detail": { "quota": { "remaining": ${System.currentTimeMillis() / 1000 + 3600} } } }"""
        // The detail goes through the server's wire form for Summary and back through the app's
        // Gson, so welcomeData has the shape the server would send.
        WelcomeViewModel.welcomeData = CashApp.gson.fromJson(StubGameServer.wire(JsonParser().parse(detail), Summary::class.java), Summary::class.java)
        val checkIn = start(CheckInActivity::class.java)
        assertEquals(View.VISIBLE, checkIn.findViewById<View>(R.id.countDownView).visibility)
        checkIn.findViewById<View>(R.id.checkInView).performClick()
        // Formatting check_in_later with an empty argument gives the message's fixed start, so the
        // toast matches whatever time it fills in.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(checkIn.getString(R.string.check_in_later, "")))
        assertNull(checkIn.dialog<CollectDialog>())
    }

    @Test
    fun checkInCircleMadeInCodeDraws() {
        // Built in code with no XML attributes, so drawing must work with the view's defaults
        // alone.
        val circle = CheckInView(RuntimeEnvironment.getApplication())
        circle.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        circle.layout(0, 0, 200, 200)
        circle.draw(Canvas(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun checkInOnceTheCoolDownHasRunOutSends() {
        // The cool-down ends 3 seconds from now, counted in seconds since the epoch.
        val end = System.currentTimeMillis() / 1000 + 3
        val detail = """{ "detail": { "quota": { "remaining": $end } } }"""
        WelcomeViewModel.welcomeData = CashApp.gson.fromJson(StubGameServer.wire(JsonParser().parse(detail), Summary::class.java), Summary::class.java)
        val checkIn = start(CheckInActivity::class.java)
        WebSocketHub.connect()
        // Waits both for a frame to reach the server and for the clock to pass end * 1000 ms, so
        // the tap comes after the cool-down has run out.
        tabs.runUntil { tabs.server.received.isNotEmpty() && System.currentTimeMillis() > end * 1000 }
        checkIn.findViewById<View>(R.id.checkInView).performClick()
        tabs.runUntil { checkIn.dialog<CollectDialog>() != null }
    }
}
