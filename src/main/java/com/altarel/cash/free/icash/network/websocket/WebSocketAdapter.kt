/*
 * A base class of empty WebSocket event callbacks that take OkHttp responses and okio bytes, so a
 * subclass overrides only the events it needs.
 */
package com.altarel.cash.free.icash.network.websocket

import okhttp3.Response
import okio.ByteString

abstract class WebSocketAdapter {
    open fun onOpen(response: Response?) {}
    open fun onFailure(t: Throwable?, response: Response?) {}
    open fun onMessage(text: String) {}
    open fun onBinaryMessage(bytes: ByteString) {}
    open fun onDisconnect() {}
    open fun onClosing(code: Int, reason: String) {}
    open fun onClosed(code: Int, reason: String) {}
}
