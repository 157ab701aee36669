/*
 * Single-topic form: it registers with WebSocketHub for getTopic() in onCreate and removes itself
 * in onCleared. The owner must call onCreate before messages arrive, as BaseLazyFragment does.
 */
package com.altarel.cash.free.icash.ui.base

import com.altarel.cash.free.icash.network.websocket.WebSocketListener
import unnamed.WebSocketHub

abstract class BaseNetViewModel : BaseViewModel(), WebSocketListener {
    abstract fun getTopic(): String


    override fun onCleared() {
        super.onCleared()
        WebSocketHub.removeListener(getTopic(), this)
    }

    override fun onCreate() {
        super.onCreate()
        WebSocketHub.addListener(getTopic(), this)
    }
}
