/*
 * Checks that the application object is CashApp and that the launcher intent leads to
 * WelcomeActivity. The activity is then started from that intent, and the test checks that its
 * main views are present.
 */
package com.altarel.cash.free.icash

import android.app.Activity
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeActivity
import com.altarel.cash.free.icash.ui.view.ParallaxView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WelcomeStartTest {
    @Test
    fun startsThroughCashAppAndTheLauncherToTheWelcomeScreen() {
        // The cast fails if the manifest names another application class.
        val app = RuntimeEnvironment.getApplication() as CashApp
        assertTrue(CashApp.instance === app)
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(WelcomeActivity::class.java.name, intent.component!!.className)

        @Suppress("UNCHECKED_CAST")
        val controller = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent)
        val activity = controller.setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        // isShown holds only while the view and all its ancestors are visible and attached.
        assertTrue(activity.findViewById<ParallaxView>(R.id.parallaxView).isShown)
        assertNotNull(activity.findViewById(R.id.statusView))
        assertNotNull(activity.findViewById(R.id.cardTipsView))
        controller.pause().stop().destroy()
    }
}
