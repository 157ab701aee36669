/*
 * Shows a follow-up dialog that opens after a rating above index 2. Submit stores true through
 * AppHelper.setBoolean under a key from StringDecoder, then calls AppHelper.viewPackage with the
 * app's package name. Close dismisses while allowing state loss.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import android.view.View

import com.altarel.cash.free.icash.CashApp
import com.altarel.cash.free.icash.R
import com.altarel.cash.free.icash.ui.view.CollectButtonView

import app.audio.AppHelper

import strings.StringDecoder

class RatingStarDialog1 : IBaseDialog() {

    private val closeView by lazy { rootView?.findViewById<View>(R.id.closeIv) }
    private val submitView by lazy { rootView?.findViewById<CollectButtonView>(R.id.submitFbView) }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The flag is written before viewPackage runs, and submit does not dismiss this dialog.
        submitView?.setOnClickListener {
            AppHelper.setBoolean(context, StringDecoder.decode(byteArrayOf(), ""), true)
            AppHelper.viewPackage(context, CashApp.appContext?.packageName)
        }
        closeView?.setOnClickListener { dismissAllowingStateLoss() }
    }


    override fun getLayoutResId() = R.layout.rating_star_dialog_1
}
