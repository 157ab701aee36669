// Stand-in for Firebase's instance id (com.google.firebase.iid): the members the app calls. It can't reach
// Firebase's service, so the instance id task fails and no token is ever handed out.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import java.io.IOException

/** An instance id and its token. */
class InstanceIdResult(val id: String, val token: String)

class FirebaseInstanceId private constructor() {
    /** The app's instance id and token, once fetched from Firebase's service. */
    val instanceId: Task<InstanceIdResult>
        get() = Task.failed(IOException("SERVICE_NOT_AVAILABLE"))

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
