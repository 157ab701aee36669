package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.request.UserProfile
import com.altarel.cash.free.icash.R
import com.google.firebase.auth.FirebaseAuth

/** Sign-in: hands the signed-in account's profile to [loginCallback]; type 0 is Google, 1 is Facebook. */
class LoginDialog : IBaseDialog() {

    var loginCallback: ((UserProfile) -> Void?)? = null

    private val closeView by lazy { rootView?.findViewById<View>(R.id.closeIv) }
    private val googleSignInView by lazy { rootView?.findViewById<View>(R.id.googleSignInView) }
    private val facebookSignInView by lazy { rootView?.findViewById<View>(R.id.facebookSignInView) }

    override fun getLayoutResId(): Int = R.layout.login_dialog

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        closeView?.setOnClickListener { dismissAllowingStateLoss() }
        googleSignInView?.setOnClickListener { signIn(0) }
        facebookSignInView?.setOnClickListener { signIn(1) }
    }

    private fun signIn(type: Int) {
        val user = FirebaseAuth.getInstance().currentUser
        if (user == null) {
            Toast.makeText(requireActivity(), getString(R.string.sign_in_failed), Toast.LENGTH_SHORT).show()
            return
        }
        loginCallback?.invoke(UserProfile().apply {
            id = user.uid
            nickname = user.displayName
            icon = user.photoUrl?.toString()
            email = user.email
            phone = user.phoneNumber
            this.type = type
        })
        dismissAllowingStateLoss()
    }
}
