// Stand-in for the Baidu location SDK's LocationClient. The location service and its device are not
// rebuilt: after start() the client hands its listeners each fix that Android's LocationManager holds
// (the last known location of each provider), at once and then every scan span until stop(), on the
// main thread. Coordinates are passed on as the LocationManager gives them.
package com.baidu.location

import android.content.Context
import android.location.LocationManager
import android.os.Handler
import android.os.Looper

class LocationClient(context: Context) {

    private val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<BDAbstractLocationListener>()
    private var option = LocationClientOption()

    private val deliverFixes: Runnable = object : Runnable {
        override fun run() {
            for (provider in locationManager.allProviders) {
                val fix = locationManager.getLastKnownLocation(provider) ?: continue
                val location = BDLocation(fix.latitude, fix.longitude)
                listeners.forEach { it.onReceiveLocation(location) }
            }
            if (option.scanSpan > 0) handler.postDelayed(this, option.scanSpan.toLong())
        }
    }

    fun registerLocationListener(listener: BDAbstractLocationListener) {
        listeners.add(listener)
    }

    fun unRegisterLocationListener(listener: BDAbstractLocationListener) {
        listeners.remove(listener)
    }

    fun setLocOption(option: LocationClientOption) {
        this.option = option
    }

    fun start() {
        handler.post(deliverFixes)
    }

    fun stop() {
        handler.removeCallbacks(deliverFixes)
    }
}
