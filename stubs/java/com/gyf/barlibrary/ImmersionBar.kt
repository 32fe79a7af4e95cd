// Stand-in for ImmersionBar (barlibrary), which styles the status and navigation bars of an activity.
// Here the bars keep the theme's styling: it holds the activity until destroy(), and its settings and
// init() change nothing on screen.
package com.gyf.barlibrary

import android.app.Activity

class ImmersionBar private constructor(private var activity: Activity?) {

    fun navigationBarEnable(enable: Boolean): ImmersionBar = this

    fun init() {
    }

    fun destroy() {
        activity = null
    }

    companion object {
        @JvmStatic
        fun with(activity: Activity) = ImmersionBar(activity)
    }
}
