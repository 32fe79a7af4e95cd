package template

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import java.lang.ref.WeakReference

/**
 * 应用基类：保存运行中的 Application，并登记 Activity 生命周期回调
 */
open class AppHolder : Application() {
    companion object {
        /**
         * The running Application, set in onCreate; reading it earlier throws.
         */
        lateinit var application: Application
            private set

        val context: Context
            get() = application

        val instance: Application
            get() = application

        val INSTANCE: Application
            get() = application

        /**
         * Counted by AppLifecycleTracker as activities start and stop.
         */
        var startedCount = 0
        var stoppedCount = 0

        private var visible = false

        /**
         * Posts a VisibilityState on EventBus only when the visibility changes.
         */
        fun updateVisibility(visible: Boolean) {
            if (this.visible != visible) {
                this.visible = visible
                EventBus.post(VisibilityState(visible))
            }
        }

        /**
         * 是否为可调试(debug)版本
         */
        fun isDebug(): Boolean {
            return (application.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        }
    }

    override fun onCreate() {
        super.onCreate()
        application = this
        // One tracker counts visibility and also remembers the activity last resumed for
        // AppContext.currentActivity.
        registerActivityLifecycleCallbacks(object : AppLifecycleTracker() {
            override fun onActivityResumed(activity: Activity?) {
                AppContext.lastResumed = if (activity == null) null else WeakReference(activity)
            }
        })
    }
}
