/*
 * Starts an ad request for the current user as soon as the launcher is constructed. showAd then
 * registers a listener with AdManager and requests an ad for the same activity. If an ad is
 * available, its intent is started in that activity. Every outcome is passed to checkTagged under
 * TAG.
 */
package app.tapjoy

import adinfo.NoAdReason
import android.content.Intent
import android.support.v7.app.AppCompatActivity
import app.audio.checkTagged
import com.altarel.cash.free.icash.CashApp
import offers.AdRequestBuilder
import requests.AdManager
import requests.AdRequestListener
import requests.RequestFailure
import strings.StringDecoder

class AdLauncher(val activity: AppCompatActivity) {
    val TAG = StringDecoder.decode(byteArrayOf(), "")
    /**
     * Runs once per instance, before any showAd call, using the user id from CashApp.accessor at
     * construction time.
     */
    init {
        AdRequestBuilder.create(StringDecoder.decode(byteArrayOf(), ""), activity)
            .userId(CashApp.accessor.getUid())
            .extra(StringDecoder.decode(byteArrayOf(), ""))
            .start()
    }

    fun showAd() {
        AdManager.withListener(object : AdRequestListener {
            override fun onAdAvailable(intent: Intent?) {
                // The intent is passed as received; startActivity is not guarded against a null
                // intent here.
                activity.startActivity(intent)
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), ""))
            }

            override fun onAdNotAvailable(reason: NoAdReason?) {
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), ""))
            }

            override fun onRequestError(error: RequestFailure?) {
                // The safe call turns a null error into the text "null" in the appended message.
                checkTagged(TAG, StringDecoder.decode(byteArrayOf(), "") + error?.description)
            }

        }).request(activity)
    }
}
