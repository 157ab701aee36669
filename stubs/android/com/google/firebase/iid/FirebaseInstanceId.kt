// Stand-in for Firebase's instance id (com.google.firebase.iid): the members the app calls. The instance id
// and its token are random UUIDs, made once per run of the app; the task hands them out at once.
package com.google.firebase.iid

import com.google.android.gms.tasks.Task
import java.util.UUID

/** An instance id and its token. */
class InstanceIdResult(val id: String, val token: String)

class FirebaseInstanceId private constructor() {
    private val result by lazy { InstanceIdResult(UUID.randomUUID().toString(), UUID.randomUUID().toString()) }

    /** The app's instance id and token. */
    val instanceId: Task<InstanceIdResult>
        get() = Task(result)

    companion object {
        private val instance = FirebaseInstanceId()

        @JvmStatic
        fun getInstance(): FirebaseInstanceId = instance
    }
}
