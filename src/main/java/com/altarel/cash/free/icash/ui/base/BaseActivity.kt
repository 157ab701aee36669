/*
 * Provides a base for screens that each bind one view model, which is found by reflection on the
 * subclass's type argument. onCreate rescales display density, sets the layout, calls initData,
 * registers on the default EventBus, calls the view model's onCreate, then runs the status-bar,
 * back-button, view, listener and post-create hooks in that order. MessageHolder events on the
 * main thread raise an offline dialog, which appears only while resumed. getResources forces the
 * default font scale and reapplies the density that adjustDensity saved.
 */
package com.altarel.cash.free.icash.ui.base

import android.app.Activity
import android.app.Application
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.dialog.BaseDialog
import com.altarel.cash.free.icash.ui.dialog.LoadingDialog
import com.altarel.cash.free.icash.ui.module.welcome.WelcomeActivity
import com.umeng.analytics.MobclickAgent
import strings.StringDecoder
import app.model2.MessageHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.audio.DimenHelper
import java.lang.reflect.ParameterizedType

abstract class BaseActivity<T : BaseViewModel> : AppCompatActivity() {
    /**
     * Kept so that a new offline dialog can dismiss the previous one first.
     */
    private var offlineDialog: BaseDialog? = null
    private var loadingDialog: LoadingDialog? = null
    fun getLoadingDialog(): LoadingDialog? {
        return loadingDialog
    }
    abstract fun getLayoutId(): Int
    /**
     * Set in onResume and cleared in onPause; showOfflineDialog drops requests while this is
     * false.
     */
    private var isResumed = false
    /**
     * Zero until adjustDensity runs in onCreate; getResources overrides density only once this is
     * nonzero.
     */
    private var density = 0f
    // The view model class is taken from the subclass's type argument
    val viewModel: T by lazy {
        // The cast holds only when the concrete class extends BaseActivity directly with a
        // concrete type argument; a subclass of a subclass has a plain Class here and fails with
        // ClassCastException.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val modelClass = type as Class<T>
        ViewModelProviders.of(this).get(modelClass)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView so the inflated layout uses the rescaled density.
        adjustDensity(this, CashApp.accessor.instance())
        setContentView(getLayoutId())
        initData()
        // Paired with unregister in onDestroy.
        EventBus.getDefault().register(this)

        // The view model is created on first access, here unless initData touched it earlier.
        viewModel.onCreate()

        adjustStatusBar()
        bindBackButton()
        initView()
        initListeners()
        afterInit()
        onPostCreate()
    }

    private fun adjustStatusBar() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Every statusView lookup is null-safe, so layouts without that view are left alone.
            findViewById<View?>(R.id.statusView)?.visibility = View.GONE
        } else {
            // A non-null layoutParams that is not LinearLayout.LayoutParams would throw here.
            val params = findViewById<View?>(R.id.statusView)?.layoutParams as LinearLayout.LayoutParams?
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            params?.height = DimenHelper.instance.getStatusBarHeight(this)
            findViewById<View?>(R.id.statusView)?.layoutParams = params
        }
    }
    /**
     * When the LiveData emits null, onNull runs instead of onChanged, or nothing runs if onNull is
     * absent; the observer is bound to this activity's lifecycle.
     */
    fun <T> observeLiveData(liveData: LiveData<T>, onChanged: (T) -> Unit, onNull: (() -> Unit)? = null) {
        liveData.observe(this, LiveDataObserver(onNull, onChanged))
    }
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    open fun onPostCreate() {}
    open fun afterInit() {}
    open fun initData() {}
    open fun initView() {}
    open fun initListeners() {}
    open fun bindBackButton() {}

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun netWorkError(holder: MessageHolder) {
        if (!holder.message.equals(StringDecoder.decode(byteArrayOf(), "")) && this !is WelcomeActivity) {
            showOfflineDialog(holder.message)
        } else {
            showOfflineDialog(holder.message)
        }
    }

    /**
     * Returns without showing when destroyed or paused, so events that arrive in the background
     * are dropped, not queued.
     */
    open fun showOfflineDialog(message: String) {
        if (isDestroyed) {
            return
        }
        if (!isResumed) {
            return
        }
        offlineDialog?.dismissAllowingStateLoss()
        offlineDialog = BaseDialog().apply {
            setTitle(this@BaseActivity.getString(R.string.offline_tips))
            setYesText(this@BaseActivity.getString(R.string.retry))
            setNoText("")
            setOutsideCancelable(false)
            // Retry only dismisses the dialog; nothing is reloaded here.
            yesCallback = {
                dismiss()
            }
        }
        offlineDialog?.show(this)
    }

    /**
     * Each call replaces the dialog; show sets only the cancelable flag, so showLoading(false)
     * still displays a dialog that cannot be cancelled.
     */
    fun showLoading(show: Boolean) {
        loadingDialog?.dismissAllowingStateLoss()
        loadingDialog = LoadingDialog()
        loadingDialog?.setCancelableFlag(show)
        loadingDialog?.show(this)
    }

    fun hideLoading() {
        loadingDialog?.dismissAllowingStateLoss()
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        MobclickAgent.onResume(this)

        if(CashApp.accessor.isTimerEnabled()){
            CashApp.accessor.timer().start()
        }
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
        MobclickAgent.onPause(this)

        if (CashApp.accessor.isTimerEnabled()) {
            CashApp.accessor.timer().stop()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // Reading resources calls getResources below, which resets the font scale before the
        // superclass handles the change.
        if (newConfig.fontScale != 1f)
            resources
        super.onConfigurationChanged(newConfig)
    }

    // Keeps the default font scale and the adjusted density
    override fun getResources(): Resources {
        val resources = super.getResources()
        val configuration = resources.configuration
        if (configuration.fontScale != 1f) {
            val newConfig = Configuration()
            // setToDefaults resets the whole configuration, not just fontScale, before it is
            // applied.
            newConfig.setToDefaults()
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }

        if (density != 0f) {
            // Written after the update so the saved density replaces whatever the update left in
            // displayMetrics.
            resources.displayMetrics?.density = density
        }

        return resources
    }

    // Scales the density so that the screen width is 360dp
    private fun adjustDensity(activity: Activity, application: Application){
        val appDisplayMetrics = application.resources.displayMetrics
        // Example: a screen 1080 pixels wide gives density 3.0 and densityDpi 160 × 3 = 480.
        val targetDensity = appDisplayMetrics.widthPixels / 360f
        val targetDensityDpi = (DisplayMetrics.DENSITY_DEFAULT * targetDensity).toInt()
        // Keeps the font-to-density ratio: if that ratio is 1.1 and the target is 3.0,
        // scaledDensity becomes 3.3.
        val targetScaledDensity = appDisplayMetrics.scaledDensity / appDisplayMetrics.density * targetDensity
        appDisplayMetrics.density = targetDensity
        appDisplayMetrics.scaledDensity = targetScaledDensity
        appDisplayMetrics.densityDpi = targetDensityDpi

        // The activity's metrics get the same values so that its views match the application's.
        val activityDisplayMetrics = activity.resources.displayMetrics
        activityDisplayMetrics.densityDpi = targetDensityDpi
        activityDisplayMetrics.density = targetDensity
        activityDisplayMetrics.scaledDensity = targetScaledDensity

        density = targetDensity
    }

    /**
     * Sends null emissions to the optional callback and non-null ones to the value callback.
     */
    private class LiveDataObserver<T>(private val nullCallback: (() -> Unit)?, private val valueCallback: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T?) {
            if (t == null)
                this.nullCallback?.invoke()
            else
                valueCallback(t)
        }
    }
}
