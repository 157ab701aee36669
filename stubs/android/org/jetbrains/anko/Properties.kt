// Stand-in for Anko's view properties (org.jetbrains.anko, not served by Maven Central), under the names
// the app calls them by (textColor, imageResource; the obfuscated h_2.a and f_2.a). Like Anko's, the
// write-only ones have no getter.
package org.jetbrains.anko

import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("'imageResource' property does not have a getter")
    set(value) = setImageResource(value)

/** Sets an image view's image resource (obfuscated name of the imageResource setter). */
object h_2 {
    @JvmStatic
    fun a(view: ImageView, resId: Int) = view.setImageResource(resId)
}

/** Sets a view's background colour from a colour resource (obfuscated name of the backgroundColorResource setter). */
object f_2 {
    @JvmStatic
    fun a(view: View, colorId: Int) = view.setBackgroundColor(ContextCompat.getColor(view.context, colorId))
}
