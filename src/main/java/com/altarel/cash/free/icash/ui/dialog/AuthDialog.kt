/*
 * Shows a two-button prompt and records the choice in three ways: an integer written through
 * AppHelper under a key from StringDecoder, the static lastResult shared by every instance, and a
 * one-shot callback. Click listeners are attached in onActivityCreated, after the layout from
 * getLayoutResId is inflated.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.CollectButtonView
import strings.StringDecoder
import app.audio.AppHelper

class AuthDialog : IBaseDialog() {

    companion object {
        // Last choice made in this dialog: 1 accepted, 2 declined
        private var lastResult = 0
    }

    /**
     * The doubleRewardTv view is wired to the decline path and collectView to the accept path.
     */
    private val doubleRewardView by lazy { rootView?.findViewById<CollectButtonView>(R.id.doubleRewardTv) }
    private val collectView by lazy { rootView?.findViewById<CollectButtonView>(R.id.collectView) }

    /**
     * Cleared right after each invoke, so one assignment fires at most once.
     */
    private var resultCallback:((accepted:Boolean)-> Unit)? = null

    override fun getLayoutResId(): Int {
        return R.layout.auth_dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        doubleRewardView?.setOnClickListener { onDeclined() }
        collectView?.setOnClickListener { onAccepted() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onDeclined() {
        AppHelper.setInt(CashApp.appContext, StringDecoder.decode(byteArrayOf(), ""), 2)
        lastResult = 2
        resultCallback?.invoke(false)
        resultCallback = null
    }

    private fun onAccepted() {
        AppHelper.setInt(CashApp.appContext, StringDecoder.decode(byteArrayOf(), ""), 1)
        lastResult = 1
        resultCallback?.invoke(true)
        resultCallback = null
    }

}
