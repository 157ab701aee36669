package com.altarel.cash.free.icash

import com.altarel.cash.free.icash.network.websocket.WebSocketListener
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.WebSocketHub

/** The hub hands each of the server's messages to every listener of its topic, on the socket's thread. */
@RunWith(RobolectricTestRunner::class)
class WebSocketHubTest : GameTestBase() {
    @Test
    fun aListenerAddedWhileAMessageIsHandedOutLeavesTheOthersTheirMessage() {
        // as a screen does that opens on the main thread while a message is being handed out
        val opening = object : WebSocketListener {
            override fun onMessage(name: String, data: String) = WebSocketHub.addListener("", object : WebSocketListener {})
        }
        val other = HandedOut()
        WebSocketHub.addListener("", opening)
        WebSocketHub.addListener("", other)
        WebSocketHub.send("", mapOf("" to 0))
        waitFor { other.size > 0 }
        WebSocketHub.removeListener("", opening)
        WebSocketHub.removeListener("", other)
    }
}
