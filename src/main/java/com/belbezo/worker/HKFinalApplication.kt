/*
 * Application subclass that stores itself in INSTANCE during onCreate, then sets title bar
 * defaults and runs AppInitializer.
 */
package com.belbezo.worker

import com.smart.library.widget.titlebar.HKTitleBar
import template.AppInitializer
import template.TemplateApp

class HKFinalApplication : TemplateApp() {

    companion object {

        /**
         * Reading this before onCreate assigns it throws.
         */
        lateinit var INSTANCE: HKFinalApplication

        /**
         * These start at 0.0 until something assigns them.
         */
        var mLatitude = 0.0
        var mLongitude = 0.0
    }

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this

        HKTitleBar.initDefaultStyle()
        HKTitleBar.initDefaultTitle()
        HKTitleBar.initDefaultButtons()

        AppInitializer.initialize()
    }

}
