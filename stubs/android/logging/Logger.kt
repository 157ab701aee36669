// Stand-in for the ad mediation libraries' logger (package logging), not in the tree.
package logging

import android.util.Log

object Logger {
    fun v(tag: String, message: String) { Log.v(tag, message) }
    fun e(tag: String, message: String) { Log.e(tag, message) }
    fun logError(tag: String, message: String) { Log.e(tag, message) }
}
