// Stand-in for IronSource's Supersonic adapter config (com.ironsource.adapters.supersonicads): it keeps
// the setting it is given.
package com.ironsource.adapters.supersonicads

class SupersonicConfig private constructor() {
    var clientCallbacks = false
        private set

    fun setClientSideCallbacks(enabled: Boolean) { clientCallbacks = enabled }

    companion object {
        private val config = SupersonicConfig()

        @JvmStatic
        fun getConfigObj(): SupersonicConfig = config
    }
}
