/*
 * Base fragment that delays loading its data until the page is both visible and has its view
 * built. onActivityCreated sets up the view model, views, EventBus, status bar and listeners, then
 * marks the fragment prepared. Both onActivityCreated and setUserVisibleHint go through
 * dispatchVisibility. dispatchVisibility calls loadLazyData at most once per fragment instance,
 * and calls onVisibilityChecked on every pass.
 */
package com.altarel.cash.free.icash.ui.base

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModelProviders
import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.altarel.cash.free.icash.R
import strings.StringDecoder
import app.model2.MessageHolder
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.audio.DimenHelper
import app.audio.checkTaggedNonNull

abstract class BaseLazyFragment<T : BaseViewModel> : Fragment() {

    // the view model class is the subclass's type argument
    val viewModel: T by lazy {
        // The subclass must extend this class directly with a concrete type argument, or these
        // casts fail. The view model is scoped to this fragment.
        val tClass = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0] as Class<T>
        ViewModelProviders.of(this).get(tClass)
    }


    abstract val layoutId: Int

    private var isPrepared = false
    /**
     * Never reset, so a view that is built again does not trigger a second lazy load.
     */
    private var hasLoaded = false



    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the view itself.
        return inflater.inflate(layoutId, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The first access here creates the view model, and its onCreate runs before views and
        // listeners are set up.
        viewModel.onCreate()
        initViews()

        EventBus.getDefault().register(this)
        adjustStatusBar()
        initListeners()
        onViewReady()
        isPrepared = true
        // the pager may have made this page visible before its view was made
        if (userVisibleHint) dispatchVisibility()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        checkTaggedNonNull(StringDecoder.decode(byteArrayOf(), ""), "${javaClass.simpleName}${StringDecoder.decode(byteArrayOf(), "")}$isVisibleToUser")
        // A hint that arrives before setup is handled later, when onActivityCreated checks
        // userVisibleHint.
        if (isVisibleToUser && isPrepared) {
            dispatchVisibility()
        }
    }

    private fun dispatchVisibility() {
        if (userVisibleHint && isPrepared && !hasLoaded) {
            loadLazyData()
            hasLoaded = true
        }
        // Runs on every visible dispatch, even after the data has been loaded.
        onVisibilityChecked()
    }

    private fun adjustStatusBar() {
        val statusView = view?.findViewById<View>(R.id.statusView)
        // Below KitKat the status spacer is hidden. Otherwise it takes the status bar height, or 0
        // if there is no activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            statusView?.visibility = View.GONE
        } else {
            // The spacer's parent must be a LinearLayout, or this cast fails.
            val layoutParams = statusView?.layoutParams as LinearLayout.LayoutParams?
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = activity?.let { DimenHelper.instance.getStatusBarHeight(it) } ?: 0
            statusView?.layoutParams = layoutParams
        }
    }

    abstract fun loadLazyData()

    open fun onViewReady() {
    }



    abstract fun onVisibilityChecked()

    open fun initListeners() {

    }

    /**
     * The observer is tied to this fragment's lifecycle. Null values go to onNull and are dropped
     * when onNull is not given; other values go to onChanged.
     */
    fun <T> observeData(liveData: LiveData<T>, onChanged: ((value: T) -> Unit), onNull: (() -> Unit)? = null) {
        liveData.observe(this, LazyChangeObserver(onNull, onChanged))
    }

    abstract fun initViews()

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun errorInfoTips(messageHolder: MessageHolder) {

    }


    override fun onDestroy() {
        super.onDestroy()
    }

    // registered in onActivityCreated, which runs again each time the view is made
    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
    }
}
