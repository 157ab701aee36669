package ex

import android.content.Context

object AppInfo {
    /** The app's label, as the package manager shows it. */
    fun getAppName(context: Context?): String? =
        context?.applicationInfo?.loadLabel(context.packageManager)?.toString()
}
