// Stand-in for the Fyber SDK's offer wall request (package requests), not in the tree. Once the SDK is
// started, a request hands back the intent of the wall's screen (OfferWallActivity: it lists no offers,
// and back closes it); before that it ends in onRequestError.
package requests

import adinfo.NoAdReason
import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import offers.AdRequestBuilder

/** Why a request failed. */
class RequestFailure(val description: String)

interface AdRequestListener {
    fun onAdAvailable(intent: Intent?)
    fun onAdNotAvailable(reason: NoAdReason?)
    fun onRequestError(error: RequestFailure?)
}

/** One offer wall request. */
class AdManager private constructor(private val listener: AdRequestListener) {
    fun request(activity: Activity) {
        Handler(Looper.getMainLooper()).post {
            if (AdRequestBuilder.started == null) listener.onRequestError(RequestFailure("the SDK was not started"))
            else listener.onAdAvailable(Intent(activity, OfferWallActivity::class.java))
        }
    }

    companion object {
        @JvmStatic
        fun withListener(listener: AdRequestListener) = AdManager(listener)
    }
}

/** The offer wall's screen: it lists no offers; back closes it. */
class OfferWallActivity : Activity()
