/*
 * Drives the main screen's redeem tab through the MainTabs helper and checks the cards built from
 * the server's gift list. It also checks how a new list or a rebind changes those cards, and the
 * order of the checks RedeemDialog runs before anything is sent. tabs is a var so that a test can
 * stop it and build one whose server text is altered; stop in @After ends whichever instance is
 * current. Every test opens tab 2 first, because cards() waits for that tab's fragment to bind an
 * adapter.
 */
package com.altarel.cash.free.icash

import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.catalog.AppState
import app.request.Session
import com.altarel.cash.free.icash.ui.dialog.RedeemDialog
import com.altarel.cash.free.icash.ui.module.redeem.RedeemFragment
import com.altarel.cash.free.icash.ui.module.redeem.RedeemGiftAdapter
import com.altarel.cash.free.icash.ui.module.redeem.RedeemItemHolder
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Redeeming credits for gift cards: the redeem tab's cards and RedeemDialog's checks (issue 15). */
@RunWith(RobolectricTestRunner::class)
class RedeemTest {
    private var tabs = MainTabs()

    @After
    fun stop() = tabs.stop()

    private fun cards(): RecyclerView {
        // runUntil keeps running until the fragment's RecyclerView has an adapter. The fixed
        // 1000x2000 measure and layout then create the view holders; without it,
        // findViewHolderForAdapterPosition returns null.
        tabs.runUntil { tabs.find<RedeemFragment>()?.view?.findViewById<RecyclerView>(R.id.redeemListRv)?.adapter != null }
        return tabs.find<RedeemFragment>()!!.view!!.findViewById<RecyclerView>(R.id.redeemListRv)
            .also { it.measure(0, 0); it.layout(0, 0, 1000, 2000) }
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun theTabListsTheServersGiftCards() {
        tabs.open(2)
        val cards = cards()
        assertEquals(2, cards.adapter!!.itemCount)
        val card = cards.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Amazon", text(card, R.id.redeemTitleTv))
        assertEquals(card.context.getString(R.string.redeem_coins, "90000"), text(card, R.id.redeemCoinsTv))
        assertEquals(listOf("$5", "$10"), listOf(text(card, R.id.redeemRow1Tv), text(card, R.id.redeemRow2Tv)))
        // the first amount sets the cash paid out per coin
        assertEquals(5 / 90000.0, CashApp.ratio, 1e-12)
    }

    /** The server's gift-list message with [items] (the first branch of the view model's `when`), shown. */
    private fun receiveGifts(items: String): RecyclerView {
        // Feeds the view model directly, with the list wrapped as data.items and no socket
        // involved; idling the main looper lets the posted update reach the adapter before cards()
        // lays it out.
        tabs.find<RedeemFragment>()!!.viewModel.onMessage("", """{ "data": { "items": $items } }""")
        shadowOf(Looper.getMainLooper()).idle()
        return cards()
    }

    @Test
    fun aNewGiftListReplacesTheShownOne() {
        tabs.open(2)
        cards()
        // One provider with one currency replaces both shown cards, so the count drops from 2 to
        // 1.
        val cards = receiveGifts("""[ { "provider": "Steam", "currencies": [ { "currency": "$" } ] } ]""")
        assertEquals(1, cards.adapter!!.itemCount)
        assertEquals("Steam", text(cards.findViewHolderForAdapterPosition(0)!!.itemView, R.id.redeemTitleTv))
    }

    @Test
    fun aCardReboundToAProviderWithFewerAmountsHidesTheRestOfItsRows() {
        tabs.open(2)
        val cards = cards()
        val holder = cards.findViewHolderForAdapterPosition(0) as RedeemItemHolder
        (cards.adapter as RedeemGiftAdapter).onBindViewHolder(holder, 1) // Google Play: one amount
        // The holder first bound with two amounts is rebound to a provider with one. Its first row
        // must stay visible and its second row must turn GONE instead of keeping the old amount.
        assertEquals(listOf(View.VISIBLE, View.GONE), holder.rowViews.map { it.visibility })
    }

    @Test
    fun aGiftListWithAProviderWithoutAmountsShows() {
        tabs.open(2)
        cards()
        // A provider with an empty currencies array must still bind its title without failing for
        // lack of a first amount.
        val cards = receiveGifts("""[ { "provider": "Steam", "currencies": [] } ]""")
        assertEquals("Steam", text(cards.findViewHolderForAdapterPosition(0)!!.itemView, R.id.redeemTitleTv))
    }

    /** Opens the first card's RedeemDialog. */
    private fun openCard(): View {
        cards().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.redeemClickArea).performClick()
        // The click shows the dialog later, so runUntil waits for it; the title check confirms the
        // dialog belongs to the first card.
        tabs.runUntil { tabs.find<RedeemDialog>() != null }
        return tabs.find<RedeemDialog>()!!.rootView!!.also { assertEquals("Amazon", text(it, R.id.providerTv)) }
    }

    private fun pickFirstAmount(dialog: View) {
        // The amount list needs its own measure and layout before its first holder exists; picking
        // an amount is what makes yesButton visible.
        dialog.findViewById<RecyclerView>(R.id.giftListRv).apply { measure(0, 0); layout(0, 0, 600, 600) }
            .findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.yesButton).visibility)
    }

    private fun redeem(dialog: View): String? {
        dialog.findViewById<View>(R.id.yesButton).performClick()
        // Every refused check reports itself through a toast, so the latest toast tells which
        // check refused.
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun eachRefusedCheckShowsItsMessageAndSendsNothing() {
        val main = tabs.open(2)
        var dialog = openCard()
        // "Redeem" before any amount is picked: no amount, and the sign-in check comes first
        dialog.findViewById<View>(R.id.redeemView).performClick()
        // With no user signed in, the sign-in message comes out; afterwards the dialog closes and
        // the pager moves to page 3.
        assertEquals(main.getString(R.string.sigin_in_tips), redeem(dialog))
        tabs.runUntil { tabs.find<RedeemDialog>() == null && main.viewPager!!.currentItem == 3 }

        // The first dialog is gone, so after signing in the pager is set back to the redeem page
        // and a fresh dialog is opened.
        tabs.signIn()
        main.viewPager!!.currentItem = 2
        dialog = openCard()
        pickFirstAmount(dialog)
        // Signed in, with an amount picked but without enough credit, the coin check refuses next.
        assertEquals(main.getString(R.string.redeem_coin_not_enough), redeem(dialog))

        // the credit that the user-info message sets (a later branch of MainViewModel's `when`)
        AppState.credit = 90000
        // Drains every queued started-activity intent, so the assertNull below only sees
        // activities started by the later redeem attempts.
        generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.lastOrNull()
        // With credit now covering the 90000-coin card, an empty address is refused by the e-mail
        // check.
        dialog.findViewById<EditText>(R.id.emailEt).setText("")
        assertEquals(main.getString(R.string.input_email_error), redeem(dialog))
        // the e-mail pattern is a hidden string: it matches no address, so a good one is refused too
        dialog.findViewById<EditText>(R.id.emailEt).setText("ann@example.com")
        assertEquals(main.getString(R.string.input_email_error), redeem(dialog))
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        // No Session message with a sessionToken reached the server, so none of the refused
        // attempts sent anything.
        assertEquals(listOf<String>(), tabs.sent(Session::class.java, "sessionToken"))
    }

    @Test
    fun inReviewModeTheSummarysCardsShowAndACardNeeds18000Coins() {
        tabs.stop()
        // The new helper is built with a function that turns every "enabled": false into
        // "enabled": true, which puts it in review mode.
        tabs = MainTabs { it.replace("\"enabled\": false", "\"enabled\": true") }
        val main = tabs.open(2)
        val cards = cards()
        assertEquals(2, cards.adapter!!.itemCount)
        val card = cards.findViewHolderForAdapterPosition(0)!!.itemView
        // In review mode the card shows 30, taken from the summary, instead of the gift list's
        // 90000.
        assertEquals(main.getString(R.string.redeem_coins, "30"), text(card, R.id.redeemCoinsTv))
        card.findViewById<View>(R.id.redeemClickArea).performClick()
        // With too little credit for the 18000 coins a card needs, the tap is refused at once with
        // the coin toast, and no dialog opens.
        assertEquals(main.getString(R.string.redeem_coin_not_enough), ShadowToast.getTextOfLatestToast())
        assertNull(tabs.find<RedeemDialog>())
    }
}
