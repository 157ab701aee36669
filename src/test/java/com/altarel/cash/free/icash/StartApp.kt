package com.altarel.cash.free.icash

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubserver.StubGameServer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The README's start command: runs the app under Robolectric the way Android starts it (CashApp from the
 * manifest, then the activity of the manifest's MAIN/LAUNCHER intent), after starting the stand-in game
 * server (stubs/server; -Dstart.server=false leaves it out), lets the main looper run, prints
 * the texts on screen and saves a PNG of it. Not a test: `mvn test` leaves it out (no Test in its name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = if (System.getProperty("start.server", "true").toBoolean()) StubGameServer().start() else null
        val app = RuntimeEnvironment.getApplication() as CashApp
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<out Activity>
        Robolectric.buildActivity(launcher, intent).setup()
        val seconds = System.getProperty("start.seconds", "4").toLong()
        for (i in 0 until seconds * 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(100)
        }

        val started = shadowOf(app).nextStartedActivity
        val windows = windowViews()
        println("=== Screen: ${launcher.simpleName}, ${windows.size} window(s)")
        windows.forEach { printTexts(it, "") }
        if (started != null) println("=== Next activity started: ${started.component?.className}")

        val top = windows.first()
        val bitmap = Bitmap.createBitmap(top.width, top.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.BLACK)
        windows.forEach { it.draw(canvas) }
        val file = File(System.getProperty("start.png", "target/screen.png")).absoluteFile
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("=== Screenshot: $file")
        server?.shutdown()
    }

    private fun printTexts(view: View, indent: String) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("$indent${view.javaClass.simpleName}: ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), indent)
    }

    /** The root views of the app's windows (the activity's, then its dialogs'), bottom first. */
    private fun windowViews(): List<View> {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val instance = global.getMethod("getInstance").invoke(null)
        val views = global.getDeclaredField("mViews").apply { isAccessible = true }.get(instance)
        @Suppress("UNCHECKED_CAST")
        return (views as List<View>).toList()
    }
}
