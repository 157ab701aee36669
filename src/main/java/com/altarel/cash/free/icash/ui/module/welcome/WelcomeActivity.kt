/*
 * Runs a splash screen with an animated parallax view, then picks where to go once the view model
 * posts a Summary: an update prompt if the summary carries a link, otherwise a one-time welcome
 * dialog or a two-second delayed jump to MainActivity. onCreate starts the animation, warns when
 * offline, records an analytics event and reaches WebSocketHub.connect through collectDeviceInfo.
 * Each start of MainActivity goes through launchMain, which passes a destination code under
 * launchExtraKey and closes this screen. onDestroy releases the interstitial ad and stops the
 * animation.
 */
package com.altarel.cash.free.icash.ui.module.welcome

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import app.audio.Analytics
import app.audio.AppHelper
import app.audio.isNetworkAvailable
import app.model.Link
import strings.StringDecoder
import com.facebook.ads.InterstitialAd
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.base.BaseActivity
import com.altarel.cash.free.icash.ui.dialog.BaseDialog
import com.altarel.cash.free.icash.ui.dialog.WelcomeDialog
import com.altarel.cash.free.icash.ui.module.main.MainActivity
import kotlinx.android.synthetic.main.activity_welcome.*
import navigation.ActivityLauncher
import unnamed.WebSocketHub

class WelcomeActivity : BaseActivity<WelcomeViewModel>() {

    private val TAG = WelcomeActivity::class.java.simpleName


    companion object {
        /**
         * Shared key for the destination extra: onCreate reads it from the incoming intent and
         * launchMain writes it into the outgoing one; only this class can assign it.
         */
        var launchExtraKey: String = StringDecoder.decode(byteArrayOf(), "")
            private set

        init {
            launchExtraKey = StringDecoder.decode(byteArrayOf(), "")
        }
    }

    private val permissions = arrayOf(StringDecoder.decode(byteArrayOf(), ""),
        StringDecoder.decode(byteArrayOf(), ""))
    private var interstitialAd: InterstitialAd? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_welcome
    }



    override fun initView() {

    }

    override fun initData() {

        // Exactly one branch runs per posted summary, because a non-null link shows only the
        // update dialog and a null link shows only the welcome flow.
        observeLiveData(viewModel.liveData, {
            it.link?.let {
                showUpdateDialog(it)
            }

            if (it.link == null) {
                showWelcome()
            }

        })

    }

    private fun showUpdateDialog(link: Link) {
        BaseDialog().apply {
            setTitle(link.hint)
            setYesText(this@WelcomeActivity.getString(R.string.update))
            setNoText(this@WelcomeActivity.getString(R.string.cancel))
            // With cancel disabled, only the two buttons can close the dialog.
            setCancelable(false)
            // Compares link.label with this app's package: same package and no url opens the
            // package page, same package with a url opens the browser, and a different package
            // launches that package with the url. None of these branches opens MainActivity, so
            // the splash stays up.
            yesCallback = {
                if (packageName == link.label && link.url == null) {
                    AppHelper.viewPackage(this@WelcomeActivity, packageName)
                } else if (packageName == link.label && link.url != null) {
                    AppHelper.openBrowser(this@WelcomeActivity, link.url)
                } else if (packageName != link.label) {
                    AppHelper.launchPackage(this@WelcomeActivity, link.label, link.url)
                } else {
                    launchMain()
                }
            }

            // When the link is enabled, declining ends the whole process; otherwise MainActivity
            // opens with destination 2.
            noCallback = {
                when {
                    link.isEnabled -> {
                        System.exit(0)
                    }
                    else -> {
                        launchMain(2)
                    }
                }
            }

            show(this@WelcomeActivity)

        }
    }


    private fun showWelcome() {
        // The flag defaults to true and is cleared before the dialog appears, so the dialog shows
        // once per install even if the user leaves it early.
        val isFirst = AppHelper.getBoolean(this, StringDecoder.decode(byteArrayOf(), ""), true)
        if (isFirst) {
            AppHelper.setBoolean(this, StringDecoder.decode(byteArrayOf(), ""), false)
            cardTipsView.visibility = View.GONE
            Analytics.trackEvent(this, StringDecoder.decode(byteArrayOf(), ""))
            WelcomeDialog().apply {
                // After the first-run dialog, MainActivity opens with the default destination 0.
                onDismissCallback = {
                    launchMain()
                }
                show(this@WelcomeActivity)
            }
        } else {
            // Returning users wait 2000 ms on the parallax view's handler, then open MainActivity
            // with destination 2.
            parallaxView.postDelayed({
                launchMain(2)
            }, 2000)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        parallaxView.start()
        if (!isNetworkAvailable(this)) {
            // The offline warning does not stop the rest of startup.
            showOfflineDialog(getString(R.string.net_error))
        }

        Analytics.trackEvent(this, StringDecoder.decode(byteArrayOf(), ""))

        if (shouldRequestPermissions()) {
            collectDeviceInfo()
        }

        // Skips waiting for the view model when the launch extra is present and a uid is already
        // known.
        if (intent.getStringExtra(launchExtraKey) != null && CashApp.uid != null) {
            launchMain()
        }
    }


    override fun onDestroy() {
        if (interstitialAd != null) {
            interstitialAd!!.destroy()
        }
        super.onDestroy()
        parallaxView.stop()
    }


    /**
     * Finishing right after launching keeps this screen off the back stack.
     */
    private fun launchMain(dest: Int = 0) {
        ActivityLauncher.launch(this@WelcomeActivity, MainActivity::class.java, launchExtraKey to dest)
        finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1023) {
            // Checks permissions.isNotEmpty() before reading grantResults[0]. A denied first
            // result calls collectDeviceInfo, and any other result connects directly, so request
            // 1023 reaches WebSocketHub.connect either way.
            if (permissions.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                collectDeviceInfo()
            } else {
                WebSocketHub.connect()
            }
        }
    }


    @SuppressLint("MissingPermission", "HardwareIds")
    private fun collectDeviceInfo() {
        WebSocketHub.connect()
    }

    /**
     * Always true, so every onCreate calls collectDeviceInfo.
     */
    private fun shouldRequestPermissions(): Boolean {
            return true
    }
}
