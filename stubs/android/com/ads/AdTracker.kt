// Stand-in for the in-house ad tracking module (com.ads), not in the tree: the ad settings and keys that
// the mediation set-ups fill and read, and the server's ad config that the start-up summary carries.
package com.ads

object AdTracker {
    /** The ad config of the start-up summary (Gson-parsed). */
    class AdConfig

    class Config {
        val unitIds: MutableMap<String, String> = mutableMapOf()
        val params: MutableMap<String, String> = mutableMapOf()
        val extras: MutableMap<String, String> = mutableMapOf()
    }

    class Settings {
        val parameters: MutableMap<String, String> = mutableMapOf()
        val customParameters: MutableMap<String, String> = mutableMapOf()
    }

    class Keys {
        val settings: MutableMap<String, String> = mutableMapOf()
        val extras: MutableMap<String, String> = mutableMapOf()
        val allKey: Map<String, String> get() = settings + extras
    }

    val config = Config()
    val settings = Settings()
    val instance = Keys()

    /** The ad config last handed in by the app. */
    var current: AdConfig? = null
        private set

    fun track(adConfig: AdConfig?) { current = adConfig }
}
