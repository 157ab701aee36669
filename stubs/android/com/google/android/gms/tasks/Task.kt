// Stand-in for Google Play services' tasks (com.google.android.gms.tasks), the result channel of the
// Firebase stand-ins: the members the app calls. A task ends once, with its result; listeners hear of it
// on the main thread, as long as their activity is not finished.
package com.google.android.gms.tasks

import android.app.Activity
import android.os.Handler
import android.os.Looper

interface OnSuccessListener<TResult> {
    fun onSuccess(result: TResult)
}

fun interface OnCompleteListener<TResult> {
    fun onComplete(task: Task<TResult>)
}

class Task<TResult> internal constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = mutableListOf<Pair<Activity, () -> Unit>>()
    var result: TResult? = null
        private set
    var isSuccessful = false
        private set

    @Suppress("UNCHECKED_CAST")
    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<TResult>): Task<TResult> =
        whenComplete(activity) { if (isSuccessful) listener.onSuccess(result as TResult) }

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<TResult>): Task<TResult> =
        whenComplete(activity) { listener.onComplete(this) }

    private fun whenComplete(activity: Activity, action: () -> Unit): Task<TResult> {
        listeners.add(activity to action)
        if (isSuccessful) deliver()
        return this
    }

    private fun succeed(value: TResult) {
        result = value
        isSuccessful = true
        deliver()
    }

    private fun deliver() {
        val pending = listeners.toList()
        listeners.clear()
        handler.post { pending.forEach { (activity, action) -> if (!activity.isFinishing) action() } }
    }

    companion object {
        internal fun <T> succeeded(value: T) = Task<T>().apply { succeed(value) }
    }
}
