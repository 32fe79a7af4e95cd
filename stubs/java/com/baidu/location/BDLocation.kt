// Stand-in for the Baidu location SDK's BDLocation: one location fix.
package com.baidu.location

class BDLocation(val latitude: Double, val longitude: Double)
