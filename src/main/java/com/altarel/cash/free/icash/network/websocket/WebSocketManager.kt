package com.altarel.cash.free.icash.network.websocket

import android.content.Context
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okio.ByteString

/**
 * One OkHttp WebSocket to the server at [url]. Its events go to the listener that is set at the time
 * they arrive; WebSocketHub sets it after connect, so an open that comes first waits for it. An open also waits
 * for connect to have stored its socket, which the listener's first send goes through.
 */
class WebSocketManager(private val context: Context, private val url: String) {
    private val client = OkHttpClient()
    private var socket: WebSocket? = null
    private var listener: WebSocketAdapter? = null
    private var pendingOpen: Response? = null

    @Synchronized
    fun connect() {
        socket?.cancel()
        socket = client.newWebSocket(Request.Builder().url(url).build(), Forwarder())
    }

    @Synchronized
    fun setListener(listener: WebSocketAdapter) {
        this.listener = listener
        pendingOpen?.let { pendingOpen = null; listener.onOpen(it) }
    }

    fun getUrl(): String = url

    fun send(text: String): Boolean = socket?.send(text) ?: false

    fun send(bytes: ByteString): Boolean = socket?.send(bytes) ?: false

    private inner class Forwarder : okhttp3.WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) = synchronized(this@WebSocketManager) {
            listener?.onOpen(response) ?: run { pendingOpen = response }
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            listener?.onMessage(text)
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            listener?.onBinaryMessage(bytes)
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            listener?.onClosing(code, reason)
            webSocket.close(code, reason)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            if (socket == webSocket) socket = null
            listener?.onClosed(code, reason)
            listener?.onDisconnect()
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            if (socket == webSocket) socket = null
            listener?.onFailure(t, response)
            listener?.onDisconnect()
        }
    }
}
