// Stand-in for the Fyber SDK's start-up builder (package offers; the app also imported it as
// adrequest.AdRequestBuilder), not in the tree: it keeps the settings it is given and marks the SDK
// started. The offer wall behind it opens empty (see requests.AdManager).
package offers

import android.app.Activity

class AdRequestBuilder private constructor(val appId: String, private val activity: Activity) {
    var userIdValue: String? = null
        private set
    var securityToken: String? = null
        private set
    var placementId: String? = null
        private set

    fun userId(id: String?) = apply { userIdValue = id }
    fun extra(token: String) = apply { securityToken = token }
    fun setPlacement(placement: String) = apply { placementId = placement }

    /** Starts the SDK with these settings. */
    fun start() {
        started = this
    }

    companion object {
        /** The settings of the last start, if any. */
        var started: AdRequestBuilder? = null
            private set

        @JvmStatic
        fun create(appId: String, activity: Activity) = AdRequestBuilder(appId, activity)
    }
}
