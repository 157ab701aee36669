/*
 * Closes the invite dialog, then hands the entered code, which may be null, to the owning
 * fragment's view model.
 */
package com.altarel.cash.free.icash.ui.module.mine

import com.altarel.cash.free.icash.ui.dialog.InviteDialog

internal class InviteSubmitCallback(val dialog: InviteDialog, val inviteClick: InviteClickListener) : (String?) -> Unit {
    override fun invoke(code: String?) {
        dialog.dismiss()
        inviteClick.fragment.viewModel.checkInviteCode(code)
    }
}
