// Stand-in for the Mintegral SDK's app wall (com.mintegral.msdk.out): the members the app calls. With no
// ads served, the wall has nothing to show and starting it opens nothing.
package com.mintegral.msdk.out

import android.content.Context

class MtgWallHandler(val properties: Map<String, Any>, private val context: Context) {
    var started = false
        private set

    fun startWall() { started = true }

    fun release() { started = false }

    companion object {
        /** The wall's settings for one ad unit, to be filled in by the app. */
        @JvmStatic
        fun getWallProperties(unitId: String): MutableMap<String, Any> = mutableMapOf()
    }
}
