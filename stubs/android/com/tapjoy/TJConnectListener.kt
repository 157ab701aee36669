// Stand-in for the Tapjoy SDK's connect listener (com.tapjoy), which Tapjoy.connect() reports to.
package com.tapjoy

interface TJConnectListener {
    fun onConnectSuccess()
    fun onConnectFailure()
}
