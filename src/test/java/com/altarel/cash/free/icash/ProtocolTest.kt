package com.altarel.cash.free.icash

import app.audio.Crypto
import org.junit.Assert.assertEquals
import org.junit.Test
import stubserver.StubGameServer
import java.io.File
import java.util.Properties

class ProtocolTest {
    @Test
    fun framesReadBackTheSameBothWays() {
        val settings = Properties().apply { File("src/main/assets/server.properties").inputStream().use { load(it) } }
        Crypto.key = settings.getProperty("key")
        Crypto.iv = settings.getProperty("iv")
        val server = StubGameServer()
        val json = """{"ee4b55ca8d1e270f-1080105804":"","data":{"score":"12 345 ünïcode and more than one block"}}"""

        val frame = Crypto.encrypt(json)
        assertEquals(json, server.decrypt(frame))
        assertEquals(json, Crypto.decrypt(server.encrypt(json)))
    }
}
