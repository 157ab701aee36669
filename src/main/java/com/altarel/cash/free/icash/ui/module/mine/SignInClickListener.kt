package com.altarel.cash.free.icash.ui.module.mine

import android.view.View
import com.altarel.cash.free.icash.ui.dialog.LoginDialog

/** The sign-in button: opens the login dialog, whose signed-in profile LoginCallback keeps. */
internal class SignInClickListener(val fragment: MyFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        LoginDialog().apply {
            loginCallback = LoginCallback(this, this@SignInClickListener)
            onDismissCallback = RatingCallback(this)
        }.show(fragment.activity)
    }
}
