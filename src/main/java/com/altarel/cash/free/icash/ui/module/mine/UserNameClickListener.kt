/*
 * On a tap, shows a confirmation dialog with sign-out and cancel buttons, built anew for each tap
 * from string resources.
 */
package com.altarel.cash.free.icash.ui.module.mine

import android.view.View
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.dialog.BaseDialog

/** The signed-in user's name card: asks to sign out. */
internal class UserNameClickListener(val fragment: MyFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        BaseDialog().apply {
            setTitle(fragment.getString(R.string.sign_out_tips))
            setYesText(fragment.getString(R.string.sign_out))
            setNoText(fragment.getString(R.string.cancel))
            // Only the yes button acts: it signs out first, then dismisses the dialog, which is
            // passed to both callbacks as this.
            yesCallback = {
                SignOutCallback(this, this@UserNameClickListener).invoke()
                DismissCallback(this).invoke()
            }
        }.show(fragment.activity)
    }
}
