/*
 * Collects an invite code in a dialog whose layout comes from getLayoutResId. Once the activity is
 * created, it makes the window background transparent, lets an outside touch cancel the dialog and
 * wires the buttons. No closes the dialog, while Yes shows an error toast on empty input or else
 * passes the text to successListener.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.altarel.cash.free.icash.R
import app.audio.showResToast

class InviteDialog():IBaseDialog() {
    var successListener: ((String) -> Unit)? = null

    /**
     * Lazy caches the first lookup, so these views must not be read before rootView is set, or
     * null stays cached.
     */
    private val titleView by lazy {
        rootView?.findViewById<TextView>(R.id.titleTv)
    }

    private val inviteCodeView by lazy {
        rootView?.findViewById<EditText>(R.id.inviteCodeView)
    }

    private val noButton by lazy {
        rootView?.findViewById<View>(R.id.noButton)
    }
    private val yesButton by lazy {
        rootView?.findViewById<View>(R.id.yesButton)
    }


    override fun getLayoutResId(): Int = R.layout.invite_input_dialog
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.setCanceledOnTouchOutside(true)

        noButton?.setOnClickListener{
            dismiss()
        }
        yesButton?.setOnClickListener{
            if (inviteCodeView?.text?.isEmpty()!!){
                showResToast(R.string.invite_code_error)
            }else{
                // The dialog stays open after reporting the code, so the listener decides whether
                // to dismiss it.
                successListener?.invoke(inviteCodeView?.text.toString())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
