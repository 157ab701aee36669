/*
 * Signs out of Firebase, puts back the default avatar, overwrites the stored entry with an empty
 * string, and re-renders the user area of the fragment behind the clicked user name.
 */
package com.altarel.cash.free.icash.ui.module.mine

import app.audio.AppHelper
import com.google.firebase.auth.FirebaseAuth
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.dialog.BaseDialog
import com.altarel.cash.free.icash.ui.view.CircleImageView
import strings.StringDecoder

internal class SignOutCallback(val dialog: BaseDialog, val userNameClick: UserNameClickListener) : () -> Unit {
    override fun invoke() {
        FirebaseAuth.getInstance().signOut()
        userNameClick.fragment.requireView().findViewById<CircleImageView>(R.id.circleImageView)
            .setImageResource(R.drawable.header_image)
        AppHelper.setString(dialog.context, StringDecoder.decode(byteArrayOf(), ""), "")
        // This runs last, so the reload reads the value just written.
        MyFragment.refreshUserInfo(userNameClick.fragment)
    }
}
