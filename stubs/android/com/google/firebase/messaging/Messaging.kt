// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the service the app
// extends and the message it reads. Google's servers deliver no messages here; a message is made from
// a Bundle, as the library makes it from the delivered intent's extras, and handed to onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String?) {}

    override fun onBind(intent: Intent?): IBinder? = null
}

/** The sender is the extra "from"; the data are the other string extras, less the library's own "gcm."/"google." ones. */
class RemoteMessage(private val bundle: Bundle) {
    val from: String? get() = bundle.getString("from")

    val data: Map<String, String>
        get() = bundle.keySet()
            .filter { it != "from" && !it.startsWith("gcm.") && !it.startsWith("google.") }
            .mapNotNull { key -> (bundle.get(key) as? String)?.let { key to it } }
            .toMap()

    /** Present when the sender gave a notification body ("gcm.n.body"). */
    val notification: Notification? get() = bundle.getString("gcm.n.body")?.let { Notification(it) }

    class Notification(val body: String?)
}
