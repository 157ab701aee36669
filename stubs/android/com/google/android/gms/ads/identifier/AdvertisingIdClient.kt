// Stand-in for Google Play services' advertising id client (com.google.android.gms.ads.identifier): with
// no Play services on the device there is no advertising id, so it answers none.
package com.google.android.gms.ads.identifier

import android.content.Context

object AdvertisingIdClient {
    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    @JvmStatic
    fun getAdvertisingIdInfo(context: Context): Info? = null
}
