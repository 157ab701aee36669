// Stand-in for the MobPower SDK's set-up (com.mobpower.core.api): the members the app calls. It can't
// reach its service, so init ends in initFail.
package com.mobpower.core.api

import android.content.Context
import android.os.Handler
import android.os.Looper

interface SDKInitListener {
    fun initSuccess()
    fun initFail(error: String?)
}

object SDK {
    var uploadDataLevel = 0
        private set

    @JvmStatic
    fun setUploadDataLevel(context: Context, level: Int) { uploadDataLevel = level }

    @JvmStatic
    fun init(context: Context, appId: String, appKey: String, listener: SDKInitListener?) {
        Handler(Looper.getMainLooper()).post { listener?.initFail("MobPower service not reachable") }
    }
}
