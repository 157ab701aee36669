// Stand-in for Google Play services' tasks (com.google.android.gms.tasks), the result channel of the
// Firebase stand-ins: the members the app calls. A task is made with its result; listeners hear of it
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

class Task<TResult> internal constructor(val result: TResult) {
    private val handler = Handler(Looper.getMainLooper())

    fun addOnSuccessListener(activity: Activity, listener: OnSuccessListener<TResult>): Task<TResult> =
        whenComplete(activity) { listener.onSuccess(result) }

    fun addOnCompleteListener(activity: Activity, listener: OnCompleteListener<TResult>): Task<TResult> =
        whenComplete(activity) { listener.onComplete(this) }

    private fun whenComplete(activity: Activity, action: () -> Unit): Task<TResult> {
        handler.post { if (!activity.isFinishing) action() }
        return this
    }
}
