/*
 * Exercises the signed-on main screen: MainTabs signs on through the welcome screen against the
 * test server's account. Each test then works the bottom navigation, the drawer, the check-in,
 * exit and rating dialogs, and two custom views, using runUntil to wait for results that the
 * looper produces. A dialog is found by its type among the activity's fragments once it has a
 * view. Started activities are read from the application's shadow queue. After every test, stop
 * ends the screens and the server.
 */
package com.altarel.cash.free.icash

import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.design.widget.NavigationView
import android.support.design.widget.TabLayout
import android.support.v4.app.DialogFragment
import android.support.v4.view.ViewPager
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SwitchCompat
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.audio.AppHelper
import app.request.UserProfile
import com.altarel.cash.free.icash.ui.dialog.DailyCheckInDialog
import com.altarel.cash.free.icash.ui.dialog.ExitDialog
import com.altarel.cash.free.icash.ui.dialog.RatingStarDialog
import com.altarel.cash.free.icash.ui.dialog.RatingStarDialog1
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeViewModel
import com.altarel.cash.free.icash.ui.view.CoinCountdownView
import com.altarel.cash.free.icash.ui.view.CountDownView
import com.altarel.cash.free.icash.ui.view.RatingItemView
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {
    /**
     * Built for each test instance; its constructor resets the static sign-on state and starts the
     * server.
     */
    private val tabs = MainTabs()
    private val server get() = tabs.server

    @After
    fun stop() = tabs.stop()

    private fun runUntil(done: () -> Boolean) = tabs.runUntil(done)

    /**
     * A dialog counts as shown only once its view exists; the first such instance of T is
     * returned, or null if there is none.
     */
    private inline fun <reified T : DialogFragment> MainActivity.dialog(): T? =
        supportFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null }

    /**
     * Pops the next intent that the application started, or null if none is queued; each call
     * consumes one intent.
     */
    private fun started(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun fourTabsEachShowTheirListFromTheSummary() {
        val main = tabs.main()
        val navigation = main.findViewById<BottomNavigationView>(R.id.navigation)
        val pager = main.findViewById<ViewPager>(R.id.mainViewPager)
        assertEquals(4, navigation.menu.size())
        // The games list fills from the summary with 11 entries.
        runUntil { main.findViewById<RecyclerView>(R.id.gamesRv).adapter?.itemCount == 11 }

        // Each navigation item moves the pager: the offer tab is page 1, with 2 items in its grid,
        // redeem is page 2, and the Me tab is page 3, with three inner tabs.
        navigation.selectedItemId = R.id.nav_fyber
        runUntil { pager.currentItem == 1 && main.findViewById<RecyclerView>(R.id.bigWinRsv).adapter?.itemCount == 2 }
        navigation.selectedItemId = R.id.nav_redeem
        runUntil { pager.currentItem == 2 }
        navigation.selectedItemId = R.id.nav_mine
        runUntil { pager.currentItem == 3 }
        assertEquals(3, main.findViewById<TabLayout>(R.id.meTabLayout).tabCount)
        // The link works in both directions: setting the pager back to page 0 selects the games
        // item.
        pager.currentItem = 0
        runUntil { navigation.selectedItemId == R.id.nav_game }
    }

    @Test
    fun startSendsThePushToken() {
        tabs.main()
        val token = FirebaseInstanceId.getInstance().instanceId.result!!.token
        // The instance id token must be the one and only signature value sent in UserProfile
        // requests.
        runUntil { tabs.sent(UserProfile::class.java, "signature") == listOf(token) }
    }

    @Test
    fun drawerSwitchIsStoredAndReadBackAtTheNextStart() {
        val main = tabs.main()
        // The drawer is opened without animation, then the looper runs until the drawer reports
        // itself open.
        main.findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START, false)
        runUntil { main.findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(Gravity.START) }
        val header = main.findViewById<NavigationView>(R.id.mainLeftMenu).getHeaderView(0)
        val sound = header.findViewById<SwitchCompat>(R.id.soundSwitch)
        assertTrue(sound.isChecked)
        sound.performClick()
        // Clicking the switch turns sound off in the accessor at once.
        assertFalse(CashApp.accessor.soundEnabled)

        // Forcing sound back on in memory and recreating the application means only a stored off
        // setting can keep the next check false.
        CashApp.soundEnabled = true
        RuntimeEnvironment.getApplication().onCreate()
        assertFalse(CashApp.accessor.soundEnabled)
    }

    @Test
    fun checkInSendsTheDayAndTheBalanceShowsTheSummaryCredits() {
        val main = tabs.main()
        // The check-in dialog opens by itself after sign-on.
        runUntil { main.dialog<DailyCheckInDialog>() != null }
        val dialog = main.dialog<DailyCheckInDialog>()!!
        // checkView2 is clicked as today's entry; its status mark must show once the request has
        // reached the server.
        val today = dialog.view!!.findViewById<View>(R.id.checkView2)
        val before = server.received.size
        today.performClick()
        runUntil { server.received.size > before }
        assertEquals(View.VISIBLE, today.findViewById<View>(R.id.checkStatusTv).visibility)
        // The balance label must end with the credit in the sign-on summary's detail.
        val credits = WelcomeViewModel.welcomeData!!.detail.credit.toString()
        assertTrue(main.findViewById<View>(R.id.iconCountTv).let { (it as TextView).text.endsWith(credits) })
    }

    @Test
    fun backShowsTheExitDialogWhoseButtonsStayOrLeave() {
        val main = tabs.main()
        main.onBackPressed()
        runUntil { main.dialog<ExitDialog>() != null }
        var exit = main.dialog<ExitDialog>()!!
        // yesButton dismisses the dialog and leaves the activity running.
        exit.view!!.findViewById<View>(R.id.yesButton).performClick()
        runUntil { main.dialog<ExitDialog>() == null }
        assertFalse(main.isFinishing)

        main.onBackPressed()
        runUntil { main.dialog<ExitDialog>() != null }
        exit = main.dialog<ExitDialog>()!!
        // The callback replaces the exit action, so noButton can be checked without the test
        // process ending.
        var left = false
        exit.exitCallback = { left = true } // the app's own exit action ends the process
        exit.view!!.findViewById<View>(R.id.noButton).performClick()
        assertTrue(left)
    }

    @Test
    fun ratingWithFewStarsSendsFeedbackAndWithManyOpensTheStorePage() {
        val main = tabs.main()
        val rateUs = main.findViewById<NavigationView>(R.id.mainLeftMenu).getHeaderView(0).findViewById<View>(R.id.rateUs)
        rateUs.performClick()
        runUntil { main.dialog<RatingStarDialog>() != null }
        var rating = main.dialog<RatingStarDialog>()!!.view!!
        // One star followed by submit sends feedback through a chooser intent.
        rating.findViewById<View>(R.id.ratingBar1).performClick()
        // Drains the queue of started activities so that the next started() call sees only what
        // submit starts.
        while (started() != null) Unit
        rating.findViewById<View>(R.id.submitFbView).performClick()
        assertEquals(Intent.ACTION_CHOOSER, started()!!.action)

        // Five stars open a second dialog; its submit starts an intent whose data ends with the
        // app's package name, and that dialog stays open.
        rating.findViewById<View>(R.id.ratingBar5).performClick()
        rating.findViewById<View>(R.id.submitFbView).performClick()
        runUntil { main.dialog<RatingStarDialog1>() != null }
        main.dialog<RatingStarDialog1>()!!.view!!.findViewById<View>(R.id.submitFbView).performClick()
        assertTrue(started()!!.data.toString().endsWith(main.packageName))
        assertNotNull(main.dialog<RatingStarDialog1>())
    }

    @Test
    fun viewsWhoseLayoutLeavesOutTheirTextAreMadeWithoutIt() {
        // An attribute set with no attributes, so neither view gets a title from XML; both must
        // still be built and show an empty title.
        val attrs = Robolectric.buildAttributeSet().build()
        assertEquals("", RatingItemView(RuntimeEnvironment.getApplication(), attrs).title)
        assertEquals("", CountDownView(RuntimeEnvironment.getApplication(), attrs).findViewById<TextView>(R.id.itemTitleTv).text.toString())
    }

    @Test
    fun bonusCoinViewShowsItsCountDown() {
        val coin = CoinCountdownView(RuntimeEnvironment.getApplication())
        // Starting a 60 000 ms count-down must at once show the same text that
        // AppHelper.formatDuration gives for 60 000 ms with its flag false.
        coin.startCountdown(60_000)
        assertEquals(AppHelper.formatDuration(60_000, false), coin.findViewById<TextView>(R.id.iconCountTv).text.toString())
    }
}
