package app.audio

import android.util.Log

/** Traces the app's steps to the log. */
object AnalyticsTracker {
    fun track(tag: String, message: String) {
        Log.d(tag, message)
    }
}
