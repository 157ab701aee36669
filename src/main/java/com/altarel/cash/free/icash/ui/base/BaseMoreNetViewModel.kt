/*
 * View model that listens on several WebSocketHub topics. onCreate adds it as a listener for each
 * topic from getTopics, and onCleared removes it from each one. getTopics must return the same
 * topics both times, or some listeners are never removed.
 */
package com.altarel.cash.free.icash.ui.base

import com.altarel.cash.free.icash.network.websocket.WebSocketListener
import unnamed.WebSocketHub

abstract class BaseMoreNetViewModel : BaseViewModel(), WebSocketListener {
    abstract fun getTopics(): Array<String>

    override fun onMessage(event: String, data: String) {
        super.onMessage(event, data)
    }

    override fun onCleared() {
        super.onCleared()
        getTopics().forEach { WebSocketHub.removeListener(it, this) }
    }

    override fun onCreate() {
        super.onCreate()
        getTopics().forEach { WebSocketHub.addListener(it, this) }

    }
}
