/*
 * Carries route data. When it is created, it logs its fields as a warning, and at that point they
 * still hold their defaults.
 */
package template

import android.app.Activity
import android.os.Bundle

class RouteEvent {

    private var activity: Activity? = null
    private var id: String = ""
    private var targetUrl: String = ""
    private var bundle: Bundle? = null

    init {
        Logger.w(javaClass.name,"[路由事件]-> activity=${activity?.javaClass?.name}, id='${this.id}', targetUrl='${this.targetUrl}', bundle='$bundle'")
    }
}
