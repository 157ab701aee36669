// Stand-in for Anko's dimension helpers (org.jetbrains.anko, not served by Maven Central): dp and sp
// to pixels, under the names the app calls them by (dip, sp).
package org.jetbrains.anko

import android.content.Context

/** dp to pixels. */
fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

/** sp to pixels. */
fun Context.sp(value: Int): Int = (value * resources.displayMetrics.scaledDensity).toInt()
