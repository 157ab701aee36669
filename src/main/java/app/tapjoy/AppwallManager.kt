/*
 * Sets up two offer-wall SDKs for one context. Construction runs in a fixed order: it preloads
 * offers through the MIntegral SDK, initializes the mobpower SDK, then creates and fills an
 * AppwallAd. openWall builds a new MtgWallHandler from a freshly filled properties map on each
 * call. showAppwall displays the AppwallAd that the constructor filled.
 */
package app.tapjoy

import android.content.Context
import app.audio.checkNotNull
import app.audio.checkNotNullValue
import com.mintegral.msdk.out.MIntegralSDKFactory
import com.mintegral.msdk.out.MtgWallHandler
import com.mobpower.appwallad.api.AppwallAd
import com.mobpower.appwallad.api.AppwallConfig
import com.mobpower.core.api.SDK
import com.mobpower.core.api.SDKInitListener
import com.altarel.cash.free.icash.R
import strings.StringDecoder

class AppwallManager(private val context: Context) {

    private val TAG = StringDecoder.decode(byteArrayOf(), "")

    /**
     * Holds the handler from the most recent openWall; it stays null until the first call.
     */
    private var wallHandler: MtgWallHandler? = null
    /**
     * Assigned in setupAppwall during init, so it is set before any caller can reach showAppwall.
     */
    lateinit var appwallAd: AppwallAd

    init {
        preloadOffers()
        initSdk()
        setupAppwall()
    }

    private fun preloadOffers() {
        MIntegralSDKFactory.getMIntegralSDK().let {
            val preloadMap = hashMapOf<String, Any>()
            // The preload map pairs decoded keys with values; here the number 3 sits under the
            // first key.
            preloadMap[StringDecoder.decode(byteArrayOf(), "")] = 3
            preloadMap[StringDecoder.decode(byteArrayOf(), "")] = StringDecoder.decode(byteArrayOf(), "")
            it.preload(preloadMap)
        }
    }


    fun openWall() {
        val properties = MtgWallHandler.getWallProperties(StringDecoder.decode(byteArrayOf(), ""))
        properties[StringDecoder.decode(byteArrayOf(), "")] = R.color.colorPrimary
        properties[StringDecoder.decode(byteArrayOf(), "")] = R.color.colorPrimary
        properties[StringDecoder.decode(byteArrayOf(), "")] = R.color.colorPrimary
        properties[StringDecoder.decode(byteArrayOf(), "")] = R.color.colorPrimary
        properties[StringDecoder.decode(byteArrayOf(), "")] = android.R.color.white
        properties[StringDecoder.decode(byteArrayOf(), "")] = StringDecoder.decode(byteArrayOf(), "")
        properties[StringDecoder.decode(byteArrayOf(), "")] = StringDecoder.decode(byteArrayOf(), "")
        // dpToPx(19) converts 19 dp to pixels for the current screen density.
        properties[StringDecoder.decode(byteArrayOf(), "")] = dpToPx(19)
        // Releases the previous handler before replacing it, so only one wall handler is held at a
        // time. On the first call wallHandler is null and the safe calls skip.
        wallHandler?.release()
        wallHandler = MtgWallHandler(properties, context)
        wallHandler?.startWall()
    }

    fun showAppwall() {
        appwallAd.show()
    }

    private fun initSdk() {
        SDK.setUploadDataLevel(context, 1)
        SDK.init(
            context, StringDecoder.decode(byteArrayOf(), ""),
            StringDecoder.decode(byteArrayOf(), ""), SdkInitListener()
        )
    }

    private fun setupAppwall() {
        appwallAd = AppwallAd(context, StringDecoder.decode(byteArrayOf(), ""))
        AppwallConfig().let {
            it.setmTitleBackgroundColor(R.color.colorPrimary)
            it.setmTabBackgroundColor(R.color.colorPrimary)
            appwallAd.setConfig(it)
        }
        // fill is called right after setConfig, so the colors apply to the filled wall.
        appwallAd.fill()

    }

    /**
     * Multiplies by display density and truncates toward zero; for example, 19 dp at density 2.625
     * gives 49.875, returned as 49.
     */
    private fun dpToPx(dp: Int): Int{
        val scale = context.resources.displayMetrics.density
        return (dp * scale).toInt()
    }

    /**
     * Only passes the init result on. Neither callback changes manager state, so showAppwall does
     * not wait for init to succeed.
     */
    private class SdkInitListener : SDKInitListener {
        override fun initSuccess() {
            checkNotNull(StringDecoder.decode(byteArrayOf(), ""))
        }

        override fun initFail(error: String?) {
            // A null error is appended as the text "null".
            checkNotNullValue(StringDecoder.decode(byteArrayOf(), "") + error)
        }
    }
}
