/*
 * The channel and version code go into both the top-level RequestConfig and its nested
 * Environment. The screen size and debug flag are read from CashApp each time buildPayload runs.
 */
package app.net

import android.os.Build
import app.audio.AppHelper
import app.request.DeviceProfile
import app.request.RequestConfig
import com.altarel.cash.free.icash.CashApp

/** Builds the hello that the app sends when the socket opens: the device and the app's environment. */
object ReportBuilder {
    fun buildPayload(device: DeviceProfile): RequestConfig {
        val context = CashApp.instance
        val versionName = AppHelper.getVersionName(context)
        // The deprecated Int versionCode fills both version-code fields, while versionName comes
        // from AppHelper.
        @Suppress("DEPRECATION")
        val versionCode = context.packageManager.getPackageInfo(context.packageName, 0).versionCode
        return RequestConfig().apply {
            setDevice(device)
            setChannel(CashApp.channelName)
            setVersionCode(versionCode)
            setDebug(CashApp.debugMode)
            setApp(RequestConfig.Environment().apply {
                setOsType("android")
                setManufacturer(Build.MANUFACTURER)
                setChannel(CashApp.channelName)
                setScreenWidth(CashApp.screenSize.x)
                setScreenHeight(CashApp.screenSize.y)
                setVer(versionName)
                setVersionCode(versionCode)
            })
        }
    }
}
