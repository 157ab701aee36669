// Stand-in for Anko's dimension helpers (org.jetbrains.anko, not served by Maven Central): dp and sp
// to pixels, under the names the app calls them by (dip; the obfuscated f, g and g_2.f).
package org.jetbrains.anko

import android.content.Context

/** dp to pixels. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** dp to pixels (obfuscated name of dip). */
fun Context.f(value: Int): Int = dip(value)

/** sp to pixels (obfuscated name of sp). */
fun Context.g(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()

/** Anko's dimension helpers as a class (obfuscated name). */
object g_2 {
    /** dp to pixels. */
    @JvmStatic
    fun f(context: Context, value: Int): Int = context.dip(value)
}
