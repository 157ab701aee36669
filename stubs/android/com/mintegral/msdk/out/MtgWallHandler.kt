// Stand-in for the Mintegral SDK's app wall (com.mintegral.msdk.out): the members the app calls. With no
// ads served, starting the wall opens the plain wall screen of the offer wall's stand-in
// (requests.OfferWallActivity: no offers, back closes it).
package com.mintegral.msdk.out

import android.content.Context
import android.content.Intent
import requests.OfferWallActivity

class MtgWallHandler(val properties: Map<String, Any>, private val context: Context) {
    var started = false
        private set

    fun startWall() {
        started = true
        context.startActivity(Intent(context, OfferWallActivity::class.java))
    }

    fun release() { started = false }

    companion object {
        /** The wall's settings for one ad unit, to be filled in by the app. */
        @JvmStatic
        fun getWallProperties(unitId: String): MutableMap<String, Any> = mutableMapOf()
    }
}
