/*
 * Confirm dialog that callers configure with a title, button texts and yes/no callbacks, which
 * onActivityCreated applies to the logout_dialog layout. The setters only take effect if called
 * before onActivityCreated runs, because the values are read once there.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import com.altarel.cash.free.icash.R

class BaseDialog : IBaseDialog() {

    var yesCallback: (() -> Unit)? = null
    var noCallback: (() -> Unit)? = null
    private var yesText: String? = null
    private var noText: String? = null
    private var title: String? = null
    private var content: String? = null

    private val titleTv by lazy {
        rootView?.findViewById<TextView>(R.id.titleTv)
    }
    private val yesButton by lazy { rootView?.findViewById<Button>(R.id.yesButton) }
    private val noButton by lazy { rootView?.findViewById<Button>(R.id.noButton) }
    fun setTitle(text:String?){
        title = text
    }
    fun setYesText(text:String?){
        yesText = text
    }

    fun setNoText(text: String?){
        noText = text
    }

    override fun getLayoutResId(): Int {
        return R.layout.logout_dialog
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A tap anywhere on the root view dismisses without invoking either callback.
        rootView?.setOnClickListener { dismiss() }
        // A null text leaves the layout's own text in place.
        if (yesText != null) {
            yesButton?.text = yesText
        }
        if (noText != null) {
            noButton?.text = noText
        }
        if (title != null) {
            titleTv?.text = title
        }
        // The yes button does not dismiss, so yesCallback must close the dialog if that is needed.
        yesButton?.setOnClickListener {
            yesCallback?.invoke()
        }
        noButton?.setOnClickListener {
            // Dismisses first, then runs noCallback.
            dismiss()
            noCallback?.invoke()
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
