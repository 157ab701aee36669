// Stand-in for Firebase Authentication (com.google.firebase.auth): the members the app calls. A sign-in
// with a provider completes at once with that provider's stand-in account (the same account each time);
// signOut() signs the user out.
package com.google.firebase.auth

import android.app.Activity
import android.net.Uri
import com.google.android.gms.tasks.Task
import java.util.UUID

/** A signed-in user and the profile its sign-in provider gave. */
class FirebaseUser(
    val uid: String,
    val displayName: String? = null,
    val photoUrl: Uri? = null,
    val email: String? = null,
    val phoneNumber: String? = null
)

/** The outcome of a sign-in. */
class AuthResult(val user: FirebaseUser?)

/** A sign-in provider, named by its id. */
class OAuthProvider private constructor(val providerId: String) {
    class Builder(private val providerId: String) {
        fun build() = OAuthProvider(providerId)
    }

    companion object {
        @JvmStatic
        fun newBuilder(providerId: String) = Builder(providerId)
    }
}

object GoogleAuthProvider {
    const val PROVIDER_ID = "google.com"
}

object FacebookAuthProvider {
    const val PROVIDER_ID = "facebook.com"
}

class FirebaseAuth private constructor() {
    var currentUser: FirebaseUser? = null
        private set

    /** Signs in with [provider]: its stand-in account, at once. */
    fun startActivityForSignInWithProvider(activity: Activity, provider: OAuthProvider): Task<AuthResult> {
        val id = provider.providerId
        val user = FirebaseUser(UUID.nameUUIDFromBytes(id.toByteArray()).toString(), "User of $id", email = "user@$id")
        currentUser = user
        return Task(AuthResult(user))
    }

    fun signOut() { currentUser = null }

    companion object {
        private val instance = FirebaseAuth()

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance
    }
}
