/*
 * Gives each offer-wall subclass one loading dialog tied to its activity. The subclass shows it
 * while a wall loads and dismisses it when an SDK result arrives.
 */
package app.tapjoy

import android.app.Activity
import android.support.v4.app.FragmentActivity
import com.altarel.cash.free.icash.ui.dialog.LoadingDialog

abstract class OfferwallBase(val activity: Activity, private val offerwallName: String){

    private var dialog: LoadingDialog? = null

    fun showDialog() {
        if (dialog?.isShowing == true) return
        // A dialog already showing is not duplicated, and none is created for a destroyed
        // activity.
        if (activity.isDestroyed) return
        dialog = LoadingDialog()
        // The cast requires the activity to be a FragmentActivity; anything else throws
        // ClassCastException.
        dialog?.show(activity as FragmentActivity)
    }

    fun dismissDialog() {
        try {
            // Allowing state loss lets SDK callbacks dismiss the dialog after the activity saved
            // its state. Any exception is printed, not rethrown.
            dialog?.dismissAllowingStateLoss()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }
}
