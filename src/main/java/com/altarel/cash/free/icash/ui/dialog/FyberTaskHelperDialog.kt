/*
 * Shows an informational dialog whose only wired control is the close button, which dismisses with
 * state loss allowed. getViewById caches views by id, and onDestroyView clears that cache.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.view.View
import com.altarel.cash.free.icash.R
import strings.StringDecoder

class FyberTaskHelperDialog: IBaseDialog() {

    private var TAG: String = StringDecoder.decode(byteArrayOf(), "")

    private val closeButton by lazy {
        rootView?.findViewById<View?>(R.id.closeIv)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Allowing state loss lets the close button work even after the host has saved its state.
        closeButton?.setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.fyber_task_dialog
    }

    // Views looked up in the fragment's view, kept until the view is destroyed
    private var viewCache: HashMap<Int, View?>? = null

    override fun clearViews() {
        viewCache?.clear()
    }

    /**
     * Creates the map lazily and stores each lookup. A missing fragment view returns null
     * uncached.
     */
    override fun getViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            val root = this.view ?: return null
            view = root.findViewById(id)
            viewCache!![id] = view
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }
}
