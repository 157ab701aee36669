/*
 * Shows a loading layout whose back-key dismissal follows a flag set by the caller.
 */
package com.altarel.cash.free.icash.ui.dialog

import android.os.Bundle
import com.altarel.cash.free.icash.R

class LoadingDialog : IBaseDialog() {
    private var mCancelable = true

    /**
     * Call this before the activity is created, because the flag is copied into backKeyDismissible
     * only in onActivityCreated.
     */
    fun setCancelableFlag(cancelable: Boolean) {
        mCancelable = cancelable
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        backKeyDismissible = mCancelable
    }

    override fun getLayoutResId(): Int = R.layout.loading_alert
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
