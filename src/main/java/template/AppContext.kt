package template

import android.app.Activity
import android.content.Context
import java.lang.ref.WeakReference

object AppContext {
    val context: Context
        get() = AppHolder.context

    /**
     * Set from the lifecycle callbacks AppHolder registers; held weakly so a destroyed activity
     * is not kept.
     */
    internal var lastResumed: WeakReference<Activity>? = null

    /**
     * 最近一次 onResume 的 Activity；还没有时抛出 IllegalStateException
     */
    fun currentActivity(): Activity {
        return lastResumed?.get() ?: throw IllegalStateException("no activity has been resumed")
    }
}
