/*
 * Checks the Me tab of the main screen against the test server's account. me() opens page 3
 * through MainTabs and waits for MyFragment's view; the sign-in, sign-out and history tests then
 * click through that view. Every wait goes through MainTabs.runUntil, and what the app sent is
 * read back by request class and field with MainTabs.sent. Two tests rebuild page fragments, one
 * by detaching and attaching them and one by placing a page first in a new pager, to check that
 * the views and rows come back.
 */
package com.altarel.cash.free.icash

import android.support.v4.view.ViewPager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.audio.AppHelper
import app.request.Secret
import app.request.UserProfile
import com.altarel.cash.free.icash.ui.dialog.BaseDialog
import com.altarel.cash.free.icash.ui.dialog.LoginDialog
import com.altarel.cash.free.icash.ui.dialog.RatingStarDialog
import com.altarel.cash.free.icash.ui.module.invite.InviteFragment
import com.altarel.cash.free.icash.ui.module.main.TabPagerAdapter
import com.altarel.cash.free.icash.ui.module.mine.MyBalanceFragment
import com.altarel.cash.free.icash.ui.module.mine.MyFragment
import com.altarel.cash.free.icash.ui.module.mine.MyGiftFragment
import com.google.firebase.auth.FirebaseAuth
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The Me tab: sign-in, sign-out and the balance and gift histories (issue 16). */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {
    /**
     * Built for each test instance; its constructor resets the static sign-on state and starts the
     * server, and stop ends both.
     */
    private val tabs = MainTabs()

    @After
    fun stop() = tabs.stop()

    /**
     * Opens the main screen on page 3 and returns MyFragment's view once it exists.
     */
    private fun me(): View {
        tabs.open(3)
        tabs.runUntil { tabs.find<MyFragment>() != null }
        return tabs.find<MyFragment>()!!.requireView()
    }

    @Test
    fun signInSendsTheProfileAndKeepsTheEmailButTheHeaderFindsNoProfileUnderTheSharedKey() {
        val me = me()
        me.findViewById<View>(R.id.signInView).performClick()
        tabs.runUntil { tabs.find<LoginDialog>() != null }
        // The dialog's button runs the Firebase sign-in; the next wait ends once a current user
        // exists.
        tabs.find<LoginDialog>()!!.rootView!!.findViewById<View>(R.id.googleSignInView).performClick()
        tabs.runUntil { FirebaseAuth.getInstance().currentUser != null }
        val user = FirebaseAuth.getInstance().currentUser!!
        // a Google account's id goes out as the Secret's key (a Facebook one's as its value)
        tabs.runUntil { tabs.sent(UserProfile::class.java, "nickname") == listOf(user.displayName) && tabs.sent(Secret::class.java, "secretKey") == listOf(user.uid) }
        // Nothing goes out as the Secret's value for this account.
        assertEquals(listOf<String>(), tabs.sent(Secret::class.java, "secretValue"))
        // the login dialog is gone; its dismissal opens the rating dialog
        tabs.runUntil { tabs.find<LoginDialog>() == null && tabs.find<RatingStarDialog>() != null }
        // the e-mail is kept under the emptied key, which is also the profile's: the header finds no profile there
        assertEquals(user.email, AppHelper.getString(me.context, "", ""))
        // So the tab still offers sign-in and keeps the user card hidden.
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.signInView).visibility)
        assertEquals(View.GONE, me.findViewById<View>(R.id.userNameCardView).visibility)
    }

    @Test
    fun signOutAsksFirstThenSignsOutAndClearsTheStoredProfile() {
        val me = me()
        // Signs in directly, without the login dialog, so the user card's sign-out path can be
        // tested.
        tabs.signIn()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // Stores an e-mail so the test can see sign-out clear it.
        AppHelper.setString(me.context, "", "ann@example.com")
        me.findViewById<View>(R.id.userNameCardView).performClick()
        // Clicking the user card asks first, in a dialog titled with the sign-out tip.
        tabs.runUntil { tabs.find<BaseDialog>() != null }
        val root = tabs.find<BaseDialog>()!!.rootView!!
        assertEquals(me.context.getString(R.string.sign_out_tips), root.findViewById<TextView>(R.id.titleTv).text)
        root.findViewById<Button>(R.id.noButton).performClick()
        tabs.runUntil { tabs.find<BaseDialog>() == null }
        // noButton leaves the same user, with the same uid, signed in.
        assertEquals(uid, FirebaseAuth.getInstance().currentUser?.uid)

        me.findViewById<View>(R.id.userNameCardView).performClick()
        tabs.runUntil { tabs.find<BaseDialog>() != null }
        // yesButton signs the user out, empties the stored string and shows the sign-in view
        // again.
        tabs.find<BaseDialog>()!!.rootView!!.findViewById<Button>(R.id.yesButton).performClick()
        tabs.runUntil { tabs.find<BaseDialog>() == null }
        assertNull(FirebaseAuth.getInstance().currentUser)
        assertEquals("", AppHelper.getString(me.context, "", "-"))
        assertEquals(View.VISIBLE, me.findViewById<View>(R.id.signInView).visibility)
    }

    @Test
    fun historiesListTheServersEntries() {
        // Page 1 of the inner pager is the balance history; page 2 is the gift history.
        val pager = me().findViewById<ViewPager>(R.id.meViewPager)
        pager.currentItem = 1
        // The balance page must list two entries from the account; row 1 is the one checked.
        tabs.runUntil { tabs.find<MyBalanceFragment>()?.let { rows(it.view!!) } == 2 }
        val balance = row(tabs.find<MyBalanceFragment>()!!.view!!, 1)
        assertEquals("Daily check-in", balance.findViewById<TextView>(R.id.titleTv).text)
        assertEquals("100", balance.findViewById<TextView>(R.id.amountTv).text)
        assertEquals("0", balance.findViewById<TextView>(R.id.valueTv).text)
        // the date pattern is a hidden string: every date is empty
        assertEquals("", balance.findViewById<TextView>(R.id.dateTv).text)

        pager.currentItem = 2
        tabs.runUntil { tabs.find<MyGiftFragment>()?.let { rows(it.view!!) } == 1 }
        val gift = row(tabs.find<MyGiftFragment>()!!.view!!, 0)
        assertEquals("Amazon $5", gift.findViewById<TextView>(R.id.cashTv).text)
        assertEquals(gift.context.getString(R.string.redeem_status_success), gift.findViewById<TextView>(R.id.statusTv).text)
    }

    /**
     * Null until the page's list has an adapter.
     */
    private fun rows(page: View) = page.findViewById<RecyclerView>(R.id.historyRsv).adapter?.itemCount

    /**
     * The recycler view is measured and laid out at 1000 by 2000 first: without a layout it has no
     * view holders, and the !! would throw.
     */
    private fun row(page: View, i: Int) =
        page.findViewById<RecyclerView>(R.id.historyRsv).also { it.measure(0, 0); it.layout(0, 0, 1000, 2000) }
            .findViewHolderForAdapterPosition(i)!!.itemView

    @Test
    fun pagesWhoseViewsAreMadeAgainGoOn() {
        me()
        // Detaching and attaching with commitNow destroys and rebuilds each page's view at once;
        // both pages must have a view again afterwards.
        for (page in listOf(tabs.find<InviteFragment>()!!, tabs.find<MyBalanceFragment>()!!)) {
            page.fragmentManager!!.beginTransaction().detach(page).commitNow()
            page.fragmentManager!!.beginTransaction().attach(page).commitNow()
            assertNotNull(page.view)
        }
    }

    @Test
    fun historyPageShownFirstInAPagerListsTheServersEntries() {
        val main = tabs.main()
        // A fresh MyBalanceFragment is the only page, and so the first, of a new pager added over
        // the main screen; it must still load both entries.
        val page = MyBalanceFragment()
        // The pager is given its own id because the adapter places its fragments into that
        // container.
        val pager = ViewPager(main).apply { id = View.generateViewId() }
        main.addContentView(pager, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        pager.adapter = TabPagerAdapter(main.supportFragmentManager).apply { addFragment(page, "") }
        tabs.runUntil { page.view?.let { rows(it) } == 2 }
    }
}
