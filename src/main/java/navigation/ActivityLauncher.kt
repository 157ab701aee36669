/*
 * Builds an explicit Intent for an activity class, adds each key-value pair as an extra according
 * to its runtime type, and starts it from the given context.
 */
package navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import java.io.Serializable

object ActivityLauncher {
    /** Starts [target] from [context] with the given extras. */
    fun launch(context: Context, target: Class<out Activity>, vararg extras: Pair<String, Any?>) {
        val intent = Intent(context, target)
        // Int and String get their own overloads; any other value, null included, is cast to
        // Serializable, and a value that is not one throws ClassCastException.
        extras.forEach { (key, value) ->
            when (value) {
                is Int -> intent.putExtra(key, value)
                is String -> intent.putExtra(key, value)
                else -> intent.putExtra(key, value as Serializable?)
            }
        }
        context.startActivity(intent)
    }
}
