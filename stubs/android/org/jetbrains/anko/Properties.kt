// Stand-in for Anko's view properties (org.jetbrains.anko, not served by Maven Central), under the names
// the app calls them by (textColor, imageResource, backgroundColorResource). Like Anko's, the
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

/** Sets a view's background colour from a colour resource. */
var View.backgroundColorResource: Int
    get() = throw UnsupportedOperationException("'backgroundColorResource' property does not have a getter")
    set(colorId) = setBackgroundColor(ContextCompat.getColor(context, colorId))
