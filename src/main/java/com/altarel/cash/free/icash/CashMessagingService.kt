/*
 * Receives Firebase Cloud Messaging callbacks, logs what arrives, and turns a data payload into a
 * local notification when CashApp.canNotify() allows it. onMessageReceived converts the
 * string-to-string data map into a Gson JsonObject, binds it to StringMaps through CashApp.gson,
 * and passes the result to showNotification. showNotification builds a one-shot PendingIntent to
 * WelcomeActivity and posts the notification on a channel named after the app. Any Throwable along
 * that path is reported to MobclickAgent and never reaches Firebase. TAG is set once in the
 * companion's init and is shared by every log call.
 */
package com.altarel.cash.free.icash

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.umeng.analytics.MobclickAgent
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeActivity
import app.model.StringMaps
import strings.StringDecoder

class CashMessagingService : FirebaseMessagingService() {
    override fun onNewToken(token: String?) {
        // Firebase calls this when the registration token changes; here the token is only logged,
        // not stored or sent anywhere.
        Log.d(TAG, StringDecoder.decode(byteArrayOf(), "") + token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            Log.d(TAG, StringDecoder.decode(byteArrayOf(), "") + remoteMessage.from)

            // A message may carry data, a notification part, both or neither, so each part is
            // checked on its own.
            if (remoteMessage.data.isNotEmpty()) {
                Log.d(TAG, StringDecoder.decode(byteArrayOf(), "") + remoteMessage.data)
                if (CashApp.canNotify()) {
                    // the data as JSON: a value that is JSON (each map) as it is, any other as text
                    val json = JsonObject()
                    // Values are parsed one by one so that Gson can bind nested JSON into
                    // StringMaps' fields instead of seeing those values as quoted strings.
                    remoteMessage.data.forEach { (key, value) ->
                        json.add(key, try { JsonParser().parse(value) } catch (e: JsonParseException) { JsonPrimitive(value) })
                    }
                    val data = CashApp.gson
                            .fromJson(json, StringMaps::class.java)
                    showNotification(data)
                }
            }

            // The notification part is only logged; no notification is built from it here.
            if (remoteMessage.notification != null) {
                Log.d(TAG, StringDecoder.decode(byteArrayOf(), "") + remoteMessage.notification?.body)
            }
        } catch (e: Throwable) {
            // a message that can't be handled is reported, not shown
            MobclickAgent.reportError(this, e)
        }
    }

    private fun showNotification(message: StringMaps) {
        val intent = Intent(this, WelcomeActivity::class.java)
        intent.putExtra(StringDecoder.decode(byteArrayOf(), ""), StringDecoder.decode(byteArrayOf(), ""))
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)

        // FLAG_ONE_SHOT lets this PendingIntent be used once, and request code 0 means each
        // message gets the same PendingIntent slot.
        val pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_ONE_SHOT
        )

        // The app name serves as the channel id, so the builder and the channel created below
        // refer to the same channel.
        val channelId = getString(R.string.app_name)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.logo33)
                .setContentTitle(message.labels[StringDecoder.decode(byteArrayOf(), "")])
                .setContentText(message.descriptions[StringDecoder.decode(byteArrayOf(), "")])
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager = getSystemService(
                NotificationManager::class.java
        )
        // Channels exist only from Android O; calling createNotificationChannel for every message
        // is allowed, since an existing id is not duplicated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(channelId, StringDecoder.decode(byteArrayOf(), ""), NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // With the fixed id 0, each new message replaces the previous notification rather than
        // stacking beside it.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

    companion object {
        private var TAG = ""

        /**
         * TAG is assigned when the companion initializes, before any callback can log with it.
         */
        init {
            TAG = StringDecoder.decode(byteArrayOf(), "")
            TAG = StringDecoder.decode(byteArrayOf(), "")
        }
    }
}
