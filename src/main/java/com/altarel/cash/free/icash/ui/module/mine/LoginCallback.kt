/*
 * Runs once a sign-in dialog yields a profile. It passes a reduced copy of the profile, then the
 * id and type pair, to WebSocketHub.send, stores the email locally, and finally redraws the
 * fragment's user area.
 */
package com.altarel.cash.free.icash.ui.module.mine

import app.request.Secret
import app.request.UserProfile
import app.audio.AppHelper
import com.altarel.cash.free.icash.ui.dialog.LoginDialog
import strings.StringDecoder
import unnamed.WebSocketHub

internal class LoginCallback(val dialog: LoginDialog, val signIn: SignInClickListener) : (UserProfile) -> Void? {
    override fun invoke(profile: UserProfile): Void? {
        // Only nickname, icon, phone and email are copied; every other field keeps its UserProfile
        // default.
        WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), UserProfile().apply {
            nickname = profile.nickname
            icon = profile.icon
            phone = profile.phone
            email = profile.email
        })
        WebSocketHub.send(StringDecoder.decode(byteArrayOf(), ""), Secret(profile.id, profile.type))
        AppHelper.setString(dialog.context, StringDecoder.decode(byteArrayOf(), ""), profile.email)
        MyFragment.refreshUserInfo(signIn.fragment)
        return null
    }
}
