/*
 * Shows a dialog that presents either an offer or a task banner, and sends the user to its link
 * when the collect button is tapped. Callers set offerInfo or taskInfo, plus topTitleText and
 * dismissCallback, before the dialog's activity is created. onActivityCreated then copies those
 * fields into views that are found lazily from rootView and wires up the click handlers. A per-id
 * view cache backs getViewById and is emptied when the view is destroyed.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.view.View
import android.widget.TextView
import strings.StringDecoder
import com.makeramen.roundedimageview.RoundedImageView
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import app.model.Banner
import app.scene.OfferInfo
import app.audio.AppHelper
import app.audio.ImageHelper

class OfferTaskDialog : IBaseDialog() {

    private var TAG = StringDecoder.decode(byteArrayOf(), "")

    var dismissCallback: (() -> Unit)? = null
    var topTitleText: String? = null
    var offerInfo: OfferInfo? = null
    var taskInfo: Banner? = null

    private val closeView by lazy<View?> {
        rootView?.findViewById(R.id.closeIv)
    }
    private val coverView by lazy<RoundedImageView?> {
        rootView?.findViewById(R.id.offerCoverIv)
    }
    private val offerTitleView by lazy<TextView?> {
        rootView?.findViewById(R.id.offerTitleTv)
    }
    private val topTitleView by lazy<TextView?> {
        rootView?.findViewById(R.id.topTitleTv)
    }
    private val offerSubTitleView by lazy<TextView?> {
        rootView?.findViewById(R.id.offerSubTitleTv)
    }
    private val collectView by lazy<CollectButtonView?> {
        rootView?.findViewById(R.id.collectView)
    }
    private val supportView by lazy<TextView?> {
        rootView?.findViewById(R.id.supportTv)
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both blocks write to the same views, so when offerInfo and taskInfo are both set,
        // taskInfo runs last and its values are the ones shown.
        offerInfo?.apply {
            (collectView?.getViewById(R.id.titleTv) as TextView?)?.text =
                getString(R.string.earn_coins_num, coins)
            topTitleView?.text = topTitleText
            offerTitleView?.text = title
            offerSubTitleView?.text = description
            coverView?.apply {
                // context!! throws if the fragment has no context at this point.
                ImageHelper.loadUrlWithPlaceholder(this@OfferTaskDialog.context!!, image.url, this)
            }
        }

        taskInfo?.apply {
            (collectView?.getViewById(R.id.titleTv) as TextView?)?.text =
                getString(R.string.earn_coins_num, sortOrder)
            topTitleView?.text = topTitleText
            offerTitleView?.text = title
            offerSubTitleView?.text = content
            coverView?.apply {
                ImageHelper.loadUrlWithPlaceholder(this@OfferTaskDialog.context!!, icon, this)
            }
        }

        closeView?.setOnClickListener {
            dismissAllowingStateLoss()
        }
        collectView?.setOnClickListener {
            // Here offerInfo takes precedence over taskInfo, the reverse of which values end up
            // displayed above.
            if (offerInfo != null) {
                AppHelper.openBrowser(context, offerInfo?.clickUrl)
            } else if (taskInfo != null) {
                // A null or empty url falls back to viewPackage with linkType.
                if (taskInfo?.url?.isNotEmpty() == true) {
                    AppHelper.openBrowser(supportActivity, taskInfo!!.url)
                } else {
                    AppHelper.viewPackage(supportActivity, taskInfo!!.linkType)
                }
            }
            // Runs after either branch, and also when neither model is set.
            dismissAllowingStateLoss()
        }
        supportView?.setOnClickListener {
            // The dialog is not dismissed here; closing it is left to the callback.
            dismissCallback?.invoke()
        }

    }

    override fun getLayoutResId(): Int = R.layout.offer_task_dialog


    override fun onDestroyView() {
        super.onDestroyView()
        // Emptying the cache keeps views from a destroyed layout from being handed out after the
        // view is recreated.
        clearViews()
    }

    /**
     * Created on the first lookup and keyed by view id.
     */
    private var viewCache: HashMap<Int, View?>? = null
    override fun clearViews() {
        viewCache?.clear()
    }

    // Looks up a view in the fragment's layout once and caches it by id
    override fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache!![id]
        // A null result is stored but still counts as a miss, so an id that is not found is
        // searched again on every call.
        if (cachedView == null) {
            // While the fragment has no view, nothing is cached and null is returned.
            val fragmentView = view ?: return null
            cachedView = fragmentView.findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }
}
