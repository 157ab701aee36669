// Stand-in for the Mintegral ad SDK (com.mintegral.msdk.out): the members the app calls; it keeps its
// configuration and serves nothing.
package com.mintegral.msdk.out

import android.content.Context

class MIntegralSDK internal constructor() {
    var configuration: Map<String, String> = emptyMap()
        private set

    fun getMTGConfigurationMap(appId: String, appKey: String): Map<String, String> =
        mapOf("appId" to appId, "appKey" to appKey)

    fun init(configurationMap: Map<String, String>, context: Context) { configuration = configurationMap }

    /** Ad units asked to preload: nothing is served, so nothing loads. */
    val preloads = mutableListOf<Map<String, Any>>()

    fun preload(properties: Map<String, Any>) { preloads.add(properties) }
}

object MIntegralSDKFactory {
    private val sdk by lazy { MIntegralSDK() }

    @JvmStatic
    fun getMIntegralSDK(): MIntegralSDK = sdk
}
