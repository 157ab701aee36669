/*
 * Fragment counterpart to BaseActivity: it resolves its view model from the subclass's type
 * argument. In onActivityCreated it calls the view model's onCreate, then the abstract initData,
 * registers with the default EventBus, sizes the status-bar spacer and runs onPostCreate.
 * Registration is undone in onDestroyView, so each view lifetime registers once. The LiveData
 * helper mirrors the activity's, but the MessageHolder handler here does nothing.
 */
package com.altarel.cash.free.icash.ui.base

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.altarel.cash.free.icash.R
import app.model2.MessageHolder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.audio.DimenHelper
import java.lang.reflect.ParameterizedType

abstract class BaseFragment<T : BaseViewModel> : Fragment() {

    // The view model class is taken from the subclass's type argument
    val viewModel: T by lazy {
        // The cast fails unless the concrete class extends BaseFragment directly with a concrete
        // type argument.
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        val modelClass = type as Class<T>
        ViewModelProviders.of(this).get(modelClass)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Unlike the activity, the view model's onCreate runs before initData here.
        viewModel.onCreate()

        initData()
        // EventBus rejects a second register of the same object, so this relies on the unregister
        // in onDestroyView.
        EventBus.getDefault().register(this)
        adjustStatusBar()
        onPostCreate()
    }

    private fun adjustStatusBar() {
        // Null when the fragment has no view or the view has no statusView.
        val statusView = view?.findViewById<View>(R.id.statusView)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusView?.visibility = View.GONE
        } else {
            val params = statusView?.layoutParams as LinearLayout.LayoutParams?
            params?.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Height falls back to 0 when the fragment is not attached to an activity.
            params?.height = activity?.let { DimenHelper.instance.getStatusBarHeight(it) } ?: 0
            statusView?.layoutParams = params
        }
    }

    fun <T> observeLiveData(liveData: LiveData<T>, onChanged: (T) -> Unit, onNull: (() -> Unit)? = null) {
        // The fragment, not its view, is the lifecycle owner, so observers last until the fragment
        // is destroyed.
        liveData.observe(this, LiveDataObserver(onNull, onChanged))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private class LiveDataObserver<T>(private val nullCallback: (() -> Unit)?, private val valueCallback: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T?) {
            if (t == null)
                this.nullCallback?.invoke()
            else
                valueCallback(t)
        }
    }

    open fun onPostCreate() {}

    // The fragment's view; throws when asked for outside onCreateView..onDestroyView
    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView()")

    abstract fun initData()

    // registered in onActivityCreated, which runs again each time the view is made
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun errorInfoTips(holder: MessageHolder) {
    }
}
