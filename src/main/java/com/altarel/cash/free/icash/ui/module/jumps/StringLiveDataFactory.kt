package com.altarel.cash.free.icash.ui.module.jumps

import android.arch.lifecycle.MutableLiveData

/**
 * [JumpingViewModel.stringLiveData] 的懒加载调用
 */
internal object StringLiveDataFactory: () -> MutableLiveData<String> {
    override fun invoke(): MutableLiveData<String> {
        return MutableLiveData()
    }
}
