package util

import android.util.Log

/** The app's one-argument log lines (RequestSigner). */
object Logger {
    private val tag = Logger::class.java.simpleName

    fun info(message: String) {
        Log.i(tag, message)
    }

    fun debug(message: String) {
        Log.d(tag, message)
    }
}
