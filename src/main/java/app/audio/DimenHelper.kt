/*
 * Looks up the platform's status_bar_height dimension by name and returns it in pixels, or 0 when
 * that resource is not found.
 */
package app.audio

import android.content.Context

class DimenHelper private constructor() {
    companion object {
        val instance by lazy { DimenHelper() }
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
