/*
 * A no-argument callback that ends the process with status 0.
 */
package com.altarel.cash.free.icash.ui.module.main

internal object ExitAppAction : () -> Unit {

    override fun invoke() {
        exitApp()
    }

    private fun exitApp() {
        System.exit(0)
    }
}
