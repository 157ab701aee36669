/*
 * Starts Firebase's provider sign-in over the hosting activity. When it completes, the signed-in
 * user's fields are copied into a UserProfile for loginCallback and the dialog closes. If no user
 * comes back, a toast is shown and the dialog stays open.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.request.UserProfile
import com.altarel.cash.free.icash.R
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FacebookAuthProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.auth.OAuthProvider

/** Sign-in with a provider (type 0 is Google, 1 is Facebook): hands the signed-in account's profile to [loginCallback]. */
class LoginDialog : IBaseDialog() {

    /**
     * Returns Void?, so a Kotlin lambda assigned here must end with null. If it is unset, the
     * profile is dropped but the dialog still closes.
     */
    var loginCallback: ((UserProfile) -> Void?)? = null

    /**
     * lazy caches its first result, including null, so these lookups must not run before rootView
     * exists; they are first read in onActivityCreated.
     */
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
        // Type 0 selects Google, and any other value selects Facebook.
        val provider = OAuthProvider.newBuilder(if (type == 0) GoogleAuthProvider.PROVIDER_ID else FacebookAuthProvider.PROVIDER_ID).build()
        FirebaseAuth.getInstance().startActivityForSignInWithProvider(requireActivity(), provider)
            .addOnCompleteListener(requireActivity(), OnCompleteListener { task ->
                val user = task.result.user
                if (user == null) {
                    Toast.makeText(requireActivity(), getString(R.string.sign_in_failed), Toast.LENGTH_SHORT).show()
                    return@OnCompleteListener
                }
                loginCallback?.invoke(UserProfile().apply {
                    id = user.uid
                    nickname = user.displayName
                    icon = user.photoUrl?.toString()
                    email = user.email
                    phone = user.phoneNumber
                    // this.type is needed because a bare type would name the parameter rather than
                    // the profile's property.
                    this.type = type
                })
                // dismissAllowingStateLoss lets the dialog close even if the result arrives after
                // the activity has saved its state.
                dismissAllowingStateLoss()
            })
    }
}
