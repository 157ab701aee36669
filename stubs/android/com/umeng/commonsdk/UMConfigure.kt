// Stand-in for the Umeng analytics SDK's set-up (com.umeng.commonsdk): it keeps the settings it is given.
package com.umeng.commonsdk

import android.content.Context

object UMConfigure {
    const val DEVICE_TYPE_PHONE = 1
    var appKey: String? = null
        private set
    var channel: String? = null
        private set

    @JvmStatic
    fun init(context: Context, key: String?, channelName: String?, deviceType: Int, pushSecret: String?) {
        appKey = key
        channel = channelName
    }

    @JvmStatic
    fun setLogEnabled(enabled: Boolean) {}
}
