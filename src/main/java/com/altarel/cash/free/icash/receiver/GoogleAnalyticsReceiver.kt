/*
 * Handles a broadcast that carries referral text in an extra. The text is parsed as a URI, up to
 * five named query parameters are sent as one analytics event, and the extras are logged. The
 * referral text is then stored through AppHelper, cut to at most 1024 characters. Tracking
 * failures go to MobclickAgent and do not stop the storing step. The extra key is set in the
 * companion init before any broadcast is handled.
 */
package com.altarel.cash.free.icash.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.umeng.analytics.MobclickAgent
import strings.StringDecoder
import app.audio.Analytics
import app.audio.AppHelper

/**
 * Reads referral data from an intent extra, reports its query parameters and stores it.
 */
class GoogleAnalyticsReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.hasExtra(dataExtraKey)) {
            var referralData: String? = intent.getStringExtra(dataExtraKey)
            // Null or empty referral text is ignored entirely, so nothing is tracked or stored for
            // it.
            if (!referralData.isNullOrEmpty()) {
                try {
                    // If tracking throws, the extras log below is skipped too, but the catch still
                    // lets the text be stored.
                    trackDeepLink(context, referralData)
                    // print intent extra log
                    if (intent.extras != null) {
                        val keys = intent.extras!!.keySet()
                        for (key in keys) {
                            val value = intent.extras!![key]
                            if (value != null) {
                                Log.v(StringDecoder.decode(byteArrayOf(), "") + key, value.toString())
                            }
                        }
                    }
                } catch (e: Exception) {
                    MobclickAgent.reportError(context, e)
                }
                // Example: a 1500-character referral is stored as its first 1024 characters, while
                // shorter text is stored unchanged. This cut happens after tracking, so the
                // analytics event has already seen the full text.
                if (referralData.length > 1024) {
                    referralData = referralData.substring(startIndex = 0, endIndex = 1024)
                }
                AppHelper.setString(context, StringDecoder.decode(byteArrayOf(), ""), referralData)
            }
        }
    }

    private fun trackDeepLink(context: Context, referralData: String) {
        // The referral is appended to a prefix and parsed as a URI so that its query parameters
        // can be read by name.
        val referralUrl = StringDecoder.decode(byteArrayOf(), "") + referralData
        val uri = Uri.parse(referralUrl)
        val params = mutableMapOf<String, String>()
        for (key in listOf(
                StringDecoder.decode(byteArrayOf(), ""),
                StringDecoder.decode(byteArrayOf(), ""),
                StringDecoder.decode(byteArrayOf(), ""),
                StringDecoder.decode(byteArrayOf(), ""),
                StringDecoder.decode(byteArrayOf(), ""))) {
            // Only keys with a non-empty value end up in params; the event is still sent when none
            // are found.
            params.copyQueryParam(uri, key)
        }
        for (entry in params.entries) {
            Log.v(StringDecoder.decode(byteArrayOf(), ""), entry.key + StringDecoder.decode(byteArrayOf(), "") + entry.value)
        }
        Analytics.trackEventWithParams(context, StringDecoder.decode(byteArrayOf(), ""), params)
    }

    /**
     * Null and empty values are both skipped, so a missing parameter and an empty one look the
     * same in the event.
     */
    private fun MutableMap<String, String>.copyQueryParam(uri: Uri, key: String) {
        val value = uri.getQueryParameter(key)
        if (!value.isNullOrEmpty()) put(key, value)
    }

    companion object {
        private var dataExtraKey = ""

        init {
            dataExtraKey = StringDecoder.decode(byteArrayOf(), "")
            dataExtraKey = StringDecoder.decode(byteArrayOf(), "")
        }
    }
}
