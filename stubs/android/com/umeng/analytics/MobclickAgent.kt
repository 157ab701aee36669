// Stand-in for the Umeng analytics SDK (com.umeng.analytics): it records the events and errors the app
// reports, in memory, instead of sending them.
package com.umeng.analytics

import android.content.Context

object MobclickAgent {
    enum class EScenarioType { E_UM_NORMAL }

    /** One reported event: its name, and its value or parameters. */
    data class Event(val name: String, val value: String?, val params: Map<String, String>)

    val events = mutableListOf<Event>()
    val errors = mutableListOf<Throwable>()
    var resumed = 0
        private set

    @JvmStatic
    fun setScenarioType(context: Context, type: EScenarioType) {}

    @JvmStatic
    fun onEvent(context: Context, event: String) { events.add(Event(event, null, emptyMap())) }

    @JvmStatic
    fun onEvent(context: Context, event: String, value: String) { events.add(Event(event, value, emptyMap())) }

    @JvmStatic
    fun onEvent(context: Context, event: String, params: Map<String, String>) { events.add(Event(event, null, params)) }

    @JvmStatic
    fun reportError(context: Context, error: Throwable) { errors.add(error) }

    @JvmStatic
    fun onResume(context: Context) { resumed++ }

    @JvmStatic
    fun onPause(context: Context) { resumed-- }
}
