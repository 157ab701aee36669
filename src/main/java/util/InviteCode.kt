package util

import app.catalog.AppState

/** Keeps the invite code that a server message carries. */
fun String.handleInviteCode() {
    AppState.invite = this
}
