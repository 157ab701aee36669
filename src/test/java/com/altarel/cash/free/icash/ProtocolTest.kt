/*
 * Checks two contracts between the app and the stub game server. The first is that a frame
 * encrypted by Crypto, using the key and IV from the app's server.properties asset, decrypts on
 * the server and the reverse. The second is that WebSocketManager delivers an open event to a
 * listener attached after the socket has already opened. Both tests load that properties file by a
 * path relative to the working directory, so they only find it when run from the module root.
 */
package com.altarel.cash.free.icash

import android.content.ContextWrapper
import app.audio.Crypto
import com.altarel.cash.free.icash.network.websocket.WebSocketAdapter
import com.altarel.cash.free.icash.network.websocket.WebSocketManager
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import stubserver.StubGameServer
import java.io.File
import java.util.Properties

class ProtocolTest {
    @Test
    fun framesReadBackTheSameBothWays() {
        val settings = Properties().apply { File("src/main/assets/server.properties").inputStream().use { load(it) } }
        // Crypto.key and Crypto.iv are static and must be set before encrypt is called; the round
        // trips only pass if StubGameServer holds the same key and IV.
        Crypto.key = settings.getProperty("key")
        Crypto.iv = settings.getProperty("iv")
        val server = StubGameServer()
        // The text holds non-ASCII characters and is long enough to fill more than one block, so
        // both the UTF-8 encoding and the padding are exercised in each direction.
        val json = """{"ee4b55ca8d1e270f-1080105804":"","data":{"score":"12 345 ünïcode and more than one block"}}"""

        val frame = Crypto.encrypt(json)
        assertEquals(json, server.decrypt(frame))
        assertEquals(json, Crypto.decrypt(server.encrypt(json)))
    }

    @Test
    fun anOpenBeforeTheListenerIsSetReachesItOnceItIs() {
        val settings = Properties().apply { File("src/main/assets/server.properties").inputStream().use { load(it) } }
        val server = StubGameServer().start()
        try {
            val manager = WebSocketManager(ContextWrapper(null), settings.getProperty("url"))
            manager.connect()
            // the server has this text only once the socket is open
            manager.send("""{"data":"first"}""")
            val end = System.currentTimeMillis() + 20_000
            // Polls every 20 ms for at most 20 seconds, reading received under the server's
            // monitor; once it is non-empty, the open has already happened.
            while (synchronized(server) { server.received.isEmpty() } && System.currentTimeMillis() < end) Thread.sleep(20)
            var opened = false
            // The listener only exists from here on, so opened becomes true only if setListener
            // hands it the earlier open; the assertion right after needs that to happen during
            // this call.
            manager.setListener(object : WebSocketAdapter() {
                override fun onOpen(response: Response?) {
                    opened = true
                }
            })
            assertTrue(opened)
        } finally {
            server.shutdown()
        }
    }
}
