// Stand-in for RxPermissions: asks Android for the permissions not yet held, through a headless
// fragment added to the activity, and emits the answer when the result comes back to it; emits at
// once when all are held already.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.util.SparseArray
import io.reactivex.Observable

class RxPermissions(private val activity: FragmentActivity) {

    /** Emits true only if all the permissions are granted. */
    fun request(vararg permissions: String): Observable<Boolean> =
            requestEachCombined(*permissions).map { it.granted }

    /** Emits one Permission for all of them: their names joined with ", ", granted if all are. */
    fun requestEachCombined(vararg permissions: String): Observable<Permission> = Observable.create { emitter ->
        val name = permissions.joinToString(", ")
        val missing = permissions.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty()) {
            emitter.onNext(Permission(name, true))
            emitter.onComplete()
        } else {
            requestFragment().request(missing.toTypedArray()) { granted ->
                emitter.onNext(Permission(name, granted))
                emitter.onComplete()
            }
        }
    }

    private fun requestFragment(): PermissionRequestFragment {
        val manager = activity.supportFragmentManager
        (manager.findFragmentByTag(TAG) as PermissionRequestFragment?)?.let { return it }
        val fragment = PermissionRequestFragment()
        manager.beginTransaction().add(fragment, TAG).commitNow()
        return fragment
    }

    companion object {
        private const val TAG = "RxPermissions"
    }
}

/** Headless: makes the requests, so that the activity hands it their results. */
internal class PermissionRequestFragment : Fragment() {

    private val callbacks = SparseArray<(Boolean) -> Unit>()
    private var nextRequestCode = 1

    fun request(permissions: Array<String>, callback: (Boolean) -> Unit) {
        val requestCode = nextRequestCode++
        callbacks.put(requestCode, callback)
        requestPermissions(permissions, requestCode)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        val callback = callbacks.get(requestCode) ?: return
        callbacks.remove(requestCode)
        // An empty result means the request was cancelled.
        callback(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
    }
}
