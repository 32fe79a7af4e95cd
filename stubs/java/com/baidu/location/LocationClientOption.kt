// Stand-in for the Baidu location SDK's LocationClientOption. Only the scan span is used here (the
// interval at which LocationClient hands on fixes); the other settings configure the location service,
// which is not rebuilt, and are taken without effect.
package com.baidu.location

class LocationClientOption {

    enum class LocationMode {
        Hight_Accuracy
    }

    internal var scanSpan = 0

    fun setScanSpan(scanSpan: Int) {
        this.scanSpan = scanSpan
    }

    fun setLocationMode(mode: LocationMode) {
    }

    fun setCoorType(coorType: String) {
    }

    fun setOpenGps(openGps: Boolean) {
    }

    fun setLocationNotify(locationNotify: Boolean) {
    }

    fun setIgnoreKillProcess(ignoreKillProcess: Boolean) {
    }

    fun SetIgnoreCacheException(ignoreCacheException: Boolean) {
    }

    fun setWifiCacheTimeOut(timeOut: Int) {
    }

    fun setEnableSimulateGps(enableSimulateGps: Boolean) {
    }
}
