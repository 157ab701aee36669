package navigation

import android.app.Activity
import android.content.Intent

object ActivityLauncher {
    /** Starts [target] from [activity] with the given extras. */
    fun launch(activity: Activity, target: Class<out Activity>, vararg extras: Pair<String, Int>) {
        val intent = Intent(activity, target)
        extras.forEach { intent.putExtra(it.first, it.second) }
        activity.startActivity(intent)
    }
}
