/*
 * Sends events to MobclickAgent in three forms: bare, with one string value, or with a string map.
 * Each call stands alone, with no shared state and no required call order.
 */
package app.audio

import android.content.Context
import android.os.Bundle
import com.umeng.analytics.MobclickAgent

object Analytics {
    fun trackEventWithValue(context: Context, event: String, value: String) {
        MobclickAgent.onEvent(context, event, value)
        Bundle().apply {
            putString(f.a_2.c(byteArrayOf(), ""), value)
        }
    }

    fun trackEvent(context: Context, event: String) {
        MobclickAgent.onEvent(context, event)
    }

    fun trackEventWithParams(context: Context, event: String, params: Map<String, String>) {
        MobclickAgent.onEvent(context, event, params)
        Bundle().apply {
            // Each map entry is copied under its own key, so the Bundle ends up with the same
            // pairs that were sent to MobclickAgent.
            for(item in params) {
                putString(item.key, item.value)
            }
        }
    }
}
