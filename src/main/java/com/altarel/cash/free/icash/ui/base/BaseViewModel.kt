/*
 * View model with an onCreate hook that owners call explicitly after obtaining it.
 */
package com.altarel.cash.free.icash.ui.base

import android.arch.lifecycle.ViewModel

open class BaseViewModel() : ViewModel() {

    open fun onCreate() {

    }


}
