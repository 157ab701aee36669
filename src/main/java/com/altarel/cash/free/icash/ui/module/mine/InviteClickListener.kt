package com.altarel.cash.free.icash.ui.module.mine

import android.view.View
import com.altarel.cash.free.icash.ui.dialog.InviteDialog

/** The "enter a friend's code" button: the code typed in InviteDialog goes to the server. */
internal class InviteClickListener(val fragment: MyFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        InviteDialog().apply {
            successListener = InviteSubmitCallback(this, this@InviteClickListener)
        }.show(fragment.activity)
    }
}
