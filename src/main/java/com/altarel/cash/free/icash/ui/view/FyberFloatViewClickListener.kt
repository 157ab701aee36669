/*
 * A click listener that opens FyberTaskActivity for a result from the Activity passed in at
 * construction.
 */
package com.altarel.cash.free.icash.ui.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.altarel.cash.free.icash.ui.module.offerwall.FyberTaskActivity

internal class FyberFloatViewClickListener(private val context: Context?) : View.OnClickListener {
    /**
     * A context that is not an Activity throws ClassCastException; the result returns to the
     * caller's onActivityResult with request code 1009.
     */
    override fun onClick(v: View?) {
        (context as Activity).startActivityForResult(
            Intent(context, FyberTaskActivity::class.java),
            1009
        )
    }
}
