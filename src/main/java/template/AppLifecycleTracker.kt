/*
 * Tracks how many activities have started and stopped in AppHolder and, after each start or stop,
 * passes whether starts still outnumber stops to updateVisibility.
 */
package template

import android.app.Activity
import android.app.Application
import android.os.Bundle

open class AppLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {
        AppHolder.startedCount += 1
        AppHolder.updateVisibility(AppHolder.startedCount > AppHolder.stoppedCount)
    }

    override fun onActivityResumed(activity: Activity?) {}

    override fun onActivityPaused(activity: Activity?) {}

    override fun onActivityStopped(activity: Activity) {
        val beforeStopped = AppHolder.startedCount
        AppHolder.stoppedCount += 1
        // With one activity started and then stopped, 1 > 1 is false, so false is passed.
        AppHolder.updateVisibility(beforeStopped > AppHolder.stoppedCount)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle?) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
