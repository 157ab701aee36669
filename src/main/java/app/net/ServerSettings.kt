package app.net

import com.altarel.cash.free.icash.CashApp
import java.util.Properties

/** The server's address and the protocol's key and IV: settings that ship in assets/server.properties. */
object ServerSettings {
    private val settings by lazy {
        Properties().apply { CashApp.instance.assets.open("server.properties").use { load(it) } }
    }

    val url: String get() = settings.getProperty("url")
    val key: String get() = settings.getProperty("key")
    val iv: String get() = settings.getProperty("iv")
}
