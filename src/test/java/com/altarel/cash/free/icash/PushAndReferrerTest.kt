/*
 * Runs the push-message service and the install-referrer broadcast under Robolectric. It checks
 * the notification that is posted, where tapping it leads, and how the referrer is stored and
 * reported. CashApp.notifyEnabled and CashApp.uid are static, so reset puts them back after every
 * test. The referrer tests compare the analytics agent's event and error counts before and after
 * the broadcast rather than checking absolute sizes.
 */
package com.altarel.cash.free.icash

import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.support.v4.app.NotificationCompat
import app.audio.AppHelper
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeActivity
import com.umeng.analytics.MobclickAgent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PushAndReferrerTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read fetches the shadow manager's current list rather than one taken when
     * the test object was built.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @After
    fun reset() { CashApp.notifyEnabled = true; CashApp.uid = null }

    /** A data message as FCM delivers it, a message intent to the service: the StringMaps keys, each map a string ("" is the code's key at run time), then [more]. */
    private fun receive(vararg more: Pair<String, String>) = Robolectric.buildService(CashMessagingService::class.java, Intent("com.google.firebase.MESSAGING_EVENT")
        .putExtra("from", "sender")
        .putExtra("1b472a13c5cb4dba-1080105804", """{"":"Spin today"}""")
        .putExtra("a23ed143efaf0de4-1080105804", """{"":"Coins wait"}""")
        .apply { more.forEach { putExtra(it.first, it.second) } }
    ).create().startCommand(0, 1)

    @Test
    fun dataMessageShowsNotificationThatOpensWelcomeThenMain() {
        CashApp.notifyEnabled = true // notifications switched on (static state outlives a test)
        receive()
        val notification = notifications.single()
        assertEquals("Spin today", notification.extras.getString(NotificationCompat.EXTRA_TITLE))
        // savedIntent is the Intent wrapped by the PendingIntent, so the tap target is checked
        // without firing it.
        val intent = shadowOf(notification.contentIntent).savedIntent
        assertEquals(WelcomeActivity::class.java.name, intent.component?.className)

        // With a uid set, WelcomeActivity goes straight on to MainActivity, which shows up as the
        // next started activity.
        CashApp.uid = "u1"
        val controller = Robolectric.buildActivity(WelcomeActivity::class.java, intent).setup()
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity?.component?.className)
        // Tears the activity down so it does not run on into the next test.
        controller.pause().stop().destroy()
    }

    @Test
    fun dataWithAPlainTextValueStillShowsTheNotification() {
        CashApp.notifyEnabled = true
        // An extra whose value is plain text, not JSON, must not stop the notification from being
        // built from the other keys.
        receive("campaign" to "Spin, and win 100 coins!")
        assertEquals("Spin today", notifications.single().extras.getString(NotificationCompat.EXTRA_TITLE))
    }

    @Test
    fun notificationsSwitchedOffShowNone() {
        CashApp.notifyEnabled = false
        receive()
        assertTrue(notifications.isEmpty())
    }

    private fun sendReferrer(referrer: String) {
        // setPackage makes the broadcast reach only this app's receiver for the action; idling the
        // main looper runs that receiver before the assertions read the results.
        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.packageName).putExtra("", referrer))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun referrerBroadcastIsReportedAndStoredCutAt1024() {
        val events = MobclickAgent.events.size
        // The 2000 extra characters push the referrer far past 1024, so the stored value shows the
        // cut: take(1024) keeps the first 1024 characters.
        val referrer = "utm_source=play&" + "x".repeat(2000)
        sendReferrer(referrer)
        assertEquals(referrer.take(1024), AppHelper.getString(app, "", null))
        assertEquals(events + 1, MobclickAgent.events.size)
    }

    @Test
    fun referrerThatIsNoHierarchicalUriIsReportedAsErrorAndStillStored() {
        val errors = MobclickAgent.errors.size
        // The colon makes the text parse as a URI with a scheme and no slash after it, so it is
        // not hierarchical; the test requires an error report and the value still being stored.
        sendReferrer("utm_source=a:b")
        assertEquals(errors + 1, MobclickAgent.errors.size)
        assertEquals("utm_source=a:b", AppHelper.getString(app, "", null))
    }
}
