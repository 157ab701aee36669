/*
 * Drives an IronSource offerwall through InterstitialHelper. initOfferwall sets the user id,
 * initializes the helper and registers a listener; launch either shows the wall or waits for it.
 * isOpen records that the user asked to open the wall, so a later availability change shows it or
 * reports it is not ready. status holds a decoded string that launch compares to choose between
 * waiting and reinitializing.
 */
package app.tapjoy

import android.app.Activity
import android.text.TextUtils
import app.audio.checkNotNull
import app.audio.showToast
import callbacks.OfferwallListener
import com.ironsource.adapters.supersonicads.SupersonicConfig
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import errors.AdError
import sdk.InterstitialHelper
import strings.StringDecoder

class SupersonicOfferwall(context: Activity) : OfferwallBase(context, StringDecoder.decode(byteArrayOf(), "")){
    /**
     * Set by launch and cleared on close or on launch's not-ready path; it is read only in
     * onAvailabilityChanged.
     */
    private var isOpen = false
    private var status = StringDecoder.decode(byteArrayOf(), "")

    fun initOfferwall() {
        if (InterstitialHelper.isOfferwallAvailable()){
            status = StringDecoder.decode(byteArrayOf(), "")
        }
        // Turns off client-side callbacks on the shared SupersonicConfig before the helper is
        // initialized.
        SupersonicConfig.getConfigObj().setClientSideCallbacks(false)
        checkNotNull(StringDecoder.decode(byteArrayOf(), "") + CashApp.accessor.getUid())
        InterstitialHelper.setUserId(CashApp.accessor.getUid())
        InterstitialHelper.init(activity, StringDecoder.decode(byteArrayOf(), ""), InterstitialHelper.AdType.OFFERWALL)
        InterstitialHelper.setListener(object: OfferwallListener{
            override fun onAvailabilityChanged(isAvailable: Boolean) {
                checkNotNull(StringDecoder.decode(byteArrayOf(), "") + isAvailable)
                dismissDialog()
                // The wall is shown or refused only when the user requested it; otherwise the
                // change just updates status.
                if (isOpen){
                    if (isAvailable) {
                        InterstitialHelper.showOfferwall()
                    } else {
                        showToast(activity.getString(R.string.not_ready))
                    }
                }

                status = StringDecoder.decode(byteArrayOf(), "")
            }

            override fun onShowFailed(error: AdError?) {
                checkNotNull(StringDecoder.decode(byteArrayOf(), "") + error)
                dismissDialog()
            }

            override fun onOpened() {
                checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
                dismissDialog()

            }

            override fun onClosed() {
                checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
                isOpen = false
                dismissDialog()
            }

            // Only logs the amounts and returns true whatever they are.
            override fun onCredited(credits: Int, totalCredits: Int, totalCreditsFlag: Boolean): Boolean {
                checkNotNull(StringDecoder.decode(byteArrayOf(), "") + credits
                        + StringDecoder.decode(byteArrayOf(), "") + totalCredits)
                return true
            }

            override fun onCreditsFailed(error: AdError?) {
                checkNotNull(StringDecoder.decode(byteArrayOf(), "") + error)
                dismissDialog()
            }
        })
    }

    fun launch(){
        isOpen = true
        // A ready wall is shown at once behind the loading dialog, which the listener dismisses on
        // open, show failure or close.
        if (InterstitialHelper.isOfferwallAvailable()) {
            showDialog()
            InterstitialHelper.showOfferwall()
        } else {
            // When status equals this string, only the dialog is shown. onAvailabilityChanged
            // later dismisses it and, since isOpen is true, shows the wall or a toast.
            if (TextUtils.equals(StringDecoder.decode(byteArrayOf(), ""), status)) {
                showDialog()
            } else {
                checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
                showToast(activity.getString(R.string.not_ready))
                // Otherwise the request is dropped and initOfferwall runs again, which also
                // registers a new listener.
                isOpen = false
                initOfferwall()
            }
        }
    }
}
