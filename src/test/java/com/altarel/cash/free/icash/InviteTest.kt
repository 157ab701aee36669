/*
 * Tests the invite features on the main screen's tabs: the invite page's share targets and copy
 * buttons, the game share, and entering a friend's invite code. MainTabs starts the screen against
 * a server, opens a tab by index and runs the clock until a fragment or dialog turns up. It also
 * lists the values sent under a request type's field. Started activities are read back through the
 * application's shadow queue.
 */
package com.altarel.cash.free.icash

import android.content.ClipboardManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.audio.AppHelper
import app.audio.ShareHelper
import app.catalog.AppState
import app.request.AuthCode
import com.altarel.cash.free.icash.ui.dialog.InviteDialog
import com.altarel.cash.free.icash.ui.module.invite.InviteFragment
import com.altarel.cash.free.icash.ui.module.mine.MyFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Inviting friends: the invite page's share targets and copy buttons, the game share, a friend's code (issue 14). */
@RunWith(RobolectricTestRunner::class)
class InviteTest {
    /**
     * It is a var because the copy test swaps in tabs built from a rewritten server reply.
     */
    private var tabs = MainTabs()

    @After
    fun stop() = tabs.stop()

    private fun invitePage(): View {
        // Tab 3 is opened, then the test waits because the fragment is added only once the tab's
        // page is set up.
        tabs.open(3)
        tabs.runUntil { tabs.find<InviteFragment>() != null }
        return tabs.find<InviteFragment>()!!.view!!
    }

    /**
     * generateSequence stops at the first null, so this empties the queue of started activities
     * and returns the last one. Calling it before an action throws away earlier starts.
     */
    private fun started() = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }.lastOrNull()

    @Test
    fun aShareTargetStartsItsShareWithTheInviteText() {
        val targets = invitePage().findViewById<RecyclerView>(R.id.shareRsv)
        // only the promotion whose name is the share targets' (emptied) name has a target
        assertEquals(1, targets.adapter!!.itemCount)
        // Without a measure and layout the list has no view holders, so position 0 could not be
        // found.
        targets.measure(0, 0)
        targets.layout(0, 0, 1000, 1000)
        val target = targets.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("+200", target.findViewById<TextView>(R.id.shareRewardTv).text)
        started()

        target.performClick()
        val context = target.context
        // The expected text joins the invite-code string, " FreeCash " and AppHelper's string, in
        // the order the share builds it.
        val text = context.getString(R.string.invite_code_share, AppState.inviteCode()) + " FreeCash " + AppHelper.getString(context, "", "")
        assertEquals(text, started()!!.getStringExtra(""))
    }

    @Test
    fun copyPutsTheInviteLinkOrCodeOnTheClipboard() {
        // The default tabs are stopped first so that only one screen is running.
        tabs.stop()
        // The reply's address field is given a value, so the link shown and copied is not empty.
        tabs = MainTabs { it.replace("\"address\": \"\"", "\"address\": \"https://example.com/i/\"") }
        val page = invitePage()
        val clipboard = page.context.getSystemService(ClipboardManager::class.java)
        assertEquals("https://example.com/i/", page.findViewById<TextView>(R.id.inviteLinkTv).text)

        page.findViewById<View>(R.id.copyLinkTv).performClick()
        assertEquals("https://example.com/i/", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(page.context.getString(R.string.invite_link_copy_tips), ShadowToast.getTextOfLatestToast())
        page.findViewById<View>(R.id.inviteCodeCopyTv).performClick()
        // the invite code's field is the message type's (both emptied), so the code is the type, ""
        assertEquals("", clipboard.primaryClip!!.getItemAt(0).text)
        assertEquals(page.context.getString(R.string.invite_code_copy_tips), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun theGameShareSendsItsText() {
        // Tab 0 is opened to get the main activity, which the game share needs.
        val main = tabs.open(0)
        started()
        ShareHelper.shareGame(main, true)
        val name = AppState.name
        // the picture goes under the stream extra's name, which the text's (both emptied) then overwrites
        assertEquals(main.getString(R.string.share_game_content, name, name), started()!!.getStringExtra(""))
    }

    @Test
    fun aFriendsCodeIsSentAndAnEmptyOneRefused() {
        tabs.open(3)
        tabs.runUntil { tabs.find<MyFragment>() != null }
        tabs.find<MyFragment>()!!.view!!.findViewById<View>(R.id.inputInviteCodeTv).performClick()
        tabs.runUntil { tabs.find<InviteDialog>() != null }
        val dialog = tabs.find<InviteDialog>()!!.rootView!!

        // With the field empty, the yes button shows the error toast and sends no code.
        dialog.findViewById<View>(R.id.yesButton).performClick()
        assertEquals(dialog.context.getString(R.string.invite_code_error), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf<String>(), tabs.sent(AuthCode::class.java, "code"))
        dialog.findViewById<EditText>(R.id.inviteCodeView).setText("FRIEND7")
        dialog.findViewById<View>(R.id.yesButton).performClick()
        // The dialog closes, and exactly one code goes out, the one typed.
        tabs.runUntil { tabs.find<InviteDialog>() == null && tabs.sent(AuthCode::class.java, "code") == listOf("FRIEND7") }
    }
}
