/*
 * LiveData observer that splits updates: null goes to the optional onNull, and any other value
 * goes to onValue.
 */
package com.altarel.cash.free.icash.ui.base

import android.arch.lifecycle.Observer

internal class LazyChangeObserver<T>(private val onNull: (() -> Unit)?, private val onValue: (value: T) -> Unit) : Observer<T> {
    override fun onChanged(t: T?) {
        if (t == null)
            onNull?.invoke()
        else onValue.invoke(t)
    }
}
