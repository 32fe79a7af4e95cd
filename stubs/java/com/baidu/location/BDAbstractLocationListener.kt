// Stand-in for the Baidu location SDK's listener: told each location fix that LocationClient hands on.
package com.baidu.location

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation)
}
