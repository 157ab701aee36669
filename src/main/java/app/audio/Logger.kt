package app.audio

import android.util.Log

/** The app's debug log lines with a tag. */
object Logger {
    fun d(tag: String, message: String) {
        Log.d(tag, message)
    }

    fun log(tag: String, message: String) = d(tag, message)
}
