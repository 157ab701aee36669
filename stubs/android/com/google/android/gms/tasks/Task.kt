// Stand-in for Google Play services' tasks (com.google.android.gms.tasks), the result channel of the
// Firebase stand-ins: the members the app calls. A task ends once, with a result or an error; success
// listeners hear of a result, on the main thread, as long as their activity is not finished.
package com.google.android.gms.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper

interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}

class Task<TResult> internal constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<Pair<Activity?, OnSuccessListener<TResult>>>()
    private var result: TResult? = null
    var isComplete = false
        private set
    var exception: Exception? = null
        private set
    val isSuccessful: Boolean get() = isComplete && exception == null

    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<TResult>): Task<TResult> {
        listeners.add(activity to listener)
        if (isSuccessful) deliver()
        return this
    }

    internal fun succeed(value: TResult) {
        if (isComplete) return
        result = value
        isComplete = true
        deliver()
    }

    internal fun fail(error: Exception) {
        if (isComplete) return
        exception = error
        isComplete = true
        listeners.clear()
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver() {
        val value = result as TResult
        val pending = listeners.toList()
        listeners.clear()
        handler.post {
            pending.forEach { (activity, listener) -> if (activity?.isFinishing != true) listener.onSuccess(value) }
        }
    }

    companion object {
        internal fun <T> failed(error: Exception) = Task<T>().apply { fail(error) }
    }
}
