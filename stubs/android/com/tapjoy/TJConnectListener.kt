// Stand-in for the Tapjoy SDK's connect listener (com.tapjoy).
package com.tapjoy

interface TJConnectListener {
    fun onConnectSuccess()
    fun onConnectFailure()
}
