/*
 * Refreshes the drawer's three switches from the flags held on CashApp.accessor each time the
 * drawer opens. It keeps them matching values that may have changed elsewhere. Closing, sliding
 * and state changes are ignored.
 */
package com.altarel.cash.free.icash.ui.module.main

import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.SwitchCompat
import android.view.View
import com.altarel.cash.free.icash.CashApp

class SwitchSyncDrawerListener(
    private val notifySwitch: SwitchCompat,
    private val soundSwitch: SwitchCompat,
    private val bgMusicSwitch: SwitchCompat
) : DrawerLayout.DrawerListener {

    override fun onDrawerClosed(drawerView: View) {

    }

    override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

    }

    override fun onDrawerOpened(drawerView: View) {
        notifySwitch.isChecked = CashApp.accessor.notifyEnabled
        soundSwitch.isChecked = CashApp.accessor.soundEnabled
        bgMusicSwitch.isChecked = CashApp.accessor.bgMusicEnabled
    }

    override fun onDrawerStateChanged(newState: Int) {

    }


}
