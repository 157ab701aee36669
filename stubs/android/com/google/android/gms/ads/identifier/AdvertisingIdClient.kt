// Stand-in for Google Play services' advertising id client (com.google.android.gms.ads.identifier): the
// device's advertising id is a random UUID, made once per run of the app; ad tracking is not limited.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    private val deviceId by lazy { UUID.randomUUID().toString() }

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info? = Info(deviceId, false)
}
