/*
 * Each invocation returns a new, valueless MutableLiveData<String>, so every caller gets its own
 * instance.
 */
package com.altarel.cash.free.icash.ui.module.jumps

import android.arch.lifecycle.MutableLiveData

/**
 * [JumpingViewModel.messageLiveData] 的懒加载调用
 */
internal object MessageLiveDataFactory: () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> {
        return MutableLiveData()
    }
}
