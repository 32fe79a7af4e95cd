/*
 * Logs its id and bundle as a warning when created, while both still hold their defaults.
 */
package template

import android.os.Bundle

/**
 *
 * description:路由返回事件
 *
 */
class RouteReturnEvent {

    private var id: String = ""
    private var bundle: Bundle? = null

    init {
        Logger.w(javaClass.name,"[路由返回事件]-> id='${this.id}', bundle='$bundle'")
    }
}
