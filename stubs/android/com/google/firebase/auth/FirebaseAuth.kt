// Stand-in for Firebase Authentication (com.google.firebase.auth): the members the app calls. No user is
// signed in unless a test signs one in (signInForTest); signOut() signs the user out.
package com.google.firebase.auth

import android.net.Uri

/** A signed-in user and the profile its sign-in provider gave. */
class FirebaseUser(
    val uid: String,
    val displayName: String? = null,
    val photoUrl: Uri? = null,
    val email: String? = null,
    val phoneNumber: String? = null
)

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    fun signOut() { currentUser = null }

    /** Test hook: signs a user in, as a completed sign-in with Firebase would. */
    fun signInForTest(user: FirebaseUser) { currentUser = user }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
