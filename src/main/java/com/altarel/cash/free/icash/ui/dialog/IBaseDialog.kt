/*
 * Serves as the base dialog fragment: each subclass supplies a layout, and the base inflates it
 * once, makes the window full-screen and transparent, and controls back-key and outside-touch
 * cancellation. show(activity) sets isShowing and adds the fragment through a transaction
 * committed with state loss allowed. onDismiss clears isShowing and then runs onDismissCallback.
 * outsideCancelable is applied only in onStart, while backKeyDismissible is read on every key
 * press, so it can change at any time.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AppCompatActivity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import com.altarel.cash.free.icash.R
import strings.StringDecoder

abstract class IBaseDialog : DialogFragment() {

    abstract fun getLayoutResId(): Int
    /**
     * Kept across view recreation, so onCreateView reuses the first inflated layout instead of
     * inflating again.
     */
    var rootView: View? = null
        private set

    var supportActivity: AppCompatActivity? = null
        private set
    var onDismissCallback: (() -> Unit)? = null
    var isShowing = false
        private set
    var backKeyDismissible = true
    private var outsideCancelable = false

    /**
     * Takes effect at the next onStart, which passes it to setCanceledOnTouchOutside.
     */
    fun setOutsideCancelable(cancelable: Boolean) {
        outsideCancelable = cancelable
    }

    // The views looked up in the dialog's layout; subclasses may keep them in a cache
    open fun getViewById(id: Int): View? = view?.findViewById(id)

    /**
     * Does nothing here; subclasses may override it.
     */
    open fun clearViews() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null)
            rootView = inflater.inflate(getLayoutResId(), container, false)
        return rootView
    }

    override fun onStart() {
        // Window settings are applied before super.onStart, which shows the dialog, so it appears
        // full-screen with the dialogAnim animations.
        val attributes = dialog.window?.attributes
        attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.height = WindowManager.LayoutParams.MATCH_PARENT
        attributes?.windowAnimations = R.style.dialogAnim
        dialog.window.attributes = attributes
        dialog.setCanceledOnTouchOutside(outsideCancelable)
        dialog.window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        context?.run { clearLegacyViewBackground(this, dialog) }
        // The back key is consumed unless back dismissal is allowed
        dialog.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) !backKeyDismissible else false
        }
        super.onStart()
    }

    // Before Lollipop, clears the background of a view looked up by resource name
    private fun clearLegacyViewBackground(context: Context, dialog: Dialog) {
        // Only runs below API 21. If the view is not found, the !! throws and the catch prints the
        // stack trace instead of crashing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
            try {
                dialog.findViewById<View>(context.resources.getIdentifier(StringDecoder.decode(byteArrayOf(), ""), null, null))!!
                    .run { setBackgroundColor(Color.TRANSPARENT) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate, before the dialog is built, so R.style.dialogStyle applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogStyle)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        isShowing = false
        // Runs after isShowing is cleared, so the callback already sees false.
        onDismissCallback?.invoke()
    }

    /**
     * Dismisses any dialog this fragment already holds first. isShowing becomes true before the
     * commit, which is applied asynchronously by the fragment manager.
     */
    fun show(activity: FragmentActivity?) {
        dialog?.dismiss()
        isShowing = true
        supportActivity = activity as AppCompatActivity?
        supportActivity?.supportFragmentManager
            ?.beginTransaction()
            ?.add(this, tag)
            ?.commitAllowingStateLoss()
    }
}
