// Stand-in for RxPermissions (com.tbruyelle.rxpermissions2, not served by Maven Central): the members the
// app calls. It checks the permissions through the activity and requests the missing ones through a
// headless fragment added to it; the Observable emits true once all of them are granted, else false.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.os.Build
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class RxPermissions private constructor(private val activity: () -> FragmentActivity) {
    constructor(activity: FragmentActivity) : this({ activity })
    constructor(fragment: Fragment) : this({ fragment.requireActivity() })

    fun isGranted(permission: String): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
            ContextCompat.checkSelfPermission(activity(), permission) == PackageManager.PERMISSION_GRANTED

    /** Requests the permissions that are not granted yet; emits whether all of them are granted. */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.defer {
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) Observable.just(true) else requestFragment().request(missing.toTypedArray())
    }

    private fun requestFragment(): RxPermissionsFragment {
        val manager = activity().supportFragmentManager
        (manager.findFragmentByTag(TAG) as? RxPermissionsFragment)?.let { return it }
        val fragment = RxPermissionsFragment()
        manager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}

/** The headless fragment that asks the system for permissions and hears its answer. */
class RxPermissionsFragment : Fragment() {
    private val pending = mutableMapOf<Int, PublishSubject<Boolean>>()
    private var nextCode = 1

    fun request(permissions: Array<String>): Observable<Boolean> {
        val subject = PublishSubject.create<Boolean>()
        val code = nextCode
        nextCode = nextCode % 0xff + 1
        pending[code] = subject
        requestPermissions(permissions, code)
        return subject
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        val subject = pending.remove(requestCode) ?: return
        subject.onNext(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
        subject.onComplete()
    }
}
