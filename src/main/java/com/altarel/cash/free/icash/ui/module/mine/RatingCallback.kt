/*
 * Opens a star-rating dialog on the activity that hosts the given login dialog.
 */
package com.altarel.cash.free.icash.ui.module.mine

import com.altarel.cash.free.icash.ui.dialog.LoginDialog
import com.altarel.cash.free.icash.ui.dialog.RatingStarDialog

internal class RatingCallback(val dialog: LoginDialog) : () -> Unit {
    override fun invoke() {
        RatingStarDialog().show(dialog.activity)
    }
}
