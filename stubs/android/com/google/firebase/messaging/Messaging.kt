// Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): the service the app
// extends and the message it reads. Google's servers deliver no messages here, but the service takes the
// intents that deliver them: a message intent (MESSAGING_EVENT, the manifest's filter) becomes a message
// made from its extras, handed to onMessageReceived; a new-token intent hands its "token" extra to onNewToken.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.Bundle
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String?) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_MESSAGE -> onMessageReceived(RemoteMessage(intent.extras ?: Bundle()))
            ACTION_NEW_TOKEN -> onNewToken(intent.getStringExtra("token"))
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private companion object {
        const val ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT"
        const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
    }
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
