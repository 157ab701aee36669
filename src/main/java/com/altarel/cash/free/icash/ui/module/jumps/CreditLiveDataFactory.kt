/*
 * Supplies a new, empty MutableLiveData<Int> on each invocation, serving as the lazy initializer
 * for credit updates.
 */
package com.altarel.cash.free.icash.ui.module.jumps

import android.arch.lifecycle.MutableLiveData

/**
 * [JumpingViewModel.creditLiveData] 的懒加载调用
 */
internal object CreditLiveDataFactory: () -> MutableLiveData<Int> {
    override fun invoke(): MutableLiveData<Int> {
        return MutableLiveData()
    }
}
