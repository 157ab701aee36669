/*
 * An interface whose single callback has an empty default body and receives a named message with
 * its data as text.
 */
package com.altarel.cash.free.icash.network.websocket

interface WebSocketListener {
    fun onMessage(name: String, data: String) {}
}
