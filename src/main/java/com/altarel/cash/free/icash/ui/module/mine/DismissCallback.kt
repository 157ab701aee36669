/*
 * Zero-argument callback that closes the dialog it was built with.
 */
package com.altarel.cash.free.icash.ui.module.mine

import com.altarel.cash.free.icash.ui.dialog.BaseDialog

internal class DismissCallback(val dialog: BaseDialog) : () -> Unit {
    override fun invoke() {
        dialog.dismiss()
    }
}
