/*
 * Hosts one tab fragment full screen and, once runtime permissions are answered, keeps a Baidu
 * location client running so the latest latitude and longitude land in static fields of
 * HKFinalApplication. onCreate sets two base-class flags before calling super, adds the fragment
 * only on a fresh start, and asks for four permissions as one combined request whose result goes
 * to PermissionHandler on the main thread. A grant builds, configures and starts a client stored
 * in the activity's lateinit field. A denial shows a toast and finishes the activity two seconds
 * later. onDestroy stops the client only if it was ever assigned.
 */
package com.belbezo.worker

import android.Manifest
import android.os.Bundle
import android.widget.FrameLayout
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.tbruyelle.rxpermissions2.Permission
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import template.HomeTabFragment
import template.SwipeBackBaseActivity
import template.ToastUtil

class HomeTabActivity : SwipeBackBaseActivity() {
    /**
     * Created with the activity so the same instance can be registered when a client starts and
     * unregistered in onDestroy; PermissionHandler reaches it through its act reference.
     */
    val locationListener = LocationListener()
    /**
     * Assigned by initLocation or by the grant branch of PermissionHandler; reading it before
     * either runs throws UninitializedPropertyAccessException, so onDestroy checks isInitialized
     * first.
     */
    lateinit var locationClient: LocationClient

    /**
     * Lazy, so the RxPermissions helper is built on first use in onCreate, when the activity
     * already exists.
     */
    private val permissions by lazy {
        RxPermissions(this@HomeTabActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Both flags are set before super.onCreate, so they are already in place while the base
        // class's onCreate runs.
        swipeBackEnabled = false
        doubleBackToExit = true
        super.onCreate(savedInstanceState)

        // The fragment goes into android.R.id.content, the window's content container, not into
        // this FrameLayout, which has no id.
        setContentView(FrameLayout(this))
        // A screen made again from its saved state gets its fragment back from the fragment manager
        if (savedInstanceState == null) supportFragmentManager.beginTransaction()
                .add(android.R.id.content, HomeTabFragment(), "javaClass").commitAllowingStateLoss()

        // requestEachCombined emits one Permission for all four names, granted only if every one
        // is granted, so a single refusal leads to the denial branch and the activity closes.
        permissions.requestEachCombined(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.EXPAND_STATUS_BAR)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PermissionHandler(this))
    }

    override fun onDestroy() {
        // The location client started for this screen stops with it
        if (::locationClient.isInitialized) {
            locationClient.unRegisterLocationListener(locationListener)
            locationClient.stop()
        }
        super.onDestroy()
    }

    /**
     * Sends the same combined request as onCreate to a new PermissionHandler.
     */
    private fun requestPermissions() {
        permissions.requestEachCombined(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.EXPAND_STATUS_BAR)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PermissionHandler(this))
    }

    /**
     * Builds, configures and starts a client on this activity, using the same option values as the
     * grant branch of PermissionHandler.
     */
    private fun initLocation() {
        locationClient = LocationClient(applicationContext)
        //注册监听函数
        locationClient.registerLocationListener(locationListener)
        val option = LocationClientOption()

        // With the scan span of 10000 ms set below, the client is asked for a fix every 10 seconds
        // once start() runs.
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
        //可选，设置定位模式
        //LocationMode.Hight_Accuracy：高精度；

        option.setCoorType("bd09ll")
        //可选，设置返回经纬度坐标类型
        //bd09ll：百度经纬度坐标；

        option.setScanSpan(10000)
        //可选，设置发起定位请求的间隔，int类型，单位ms

        option.setOpenGps(true)
        //可选，设置是否使用gps

        option.setLocationNotify(false)
        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIgnoreKillProcess(true)
        //可选，设置是否在stop的时候杀死这个进程

        option.SetIgnoreCacheException(false)

        // 5 * 60 * 1000 is 300000 ms, or five minutes.
        option.setWifiCacheTimeOut(5 * 60 * 1000)

        option.setEnableSimulateGps(true)
        //可选，设置是否需要过滤GPS仿真结果

        locationClient.setLocOption(option)
        //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用

        locationClient.start()
        //调用LocationClient的start()方法，便可发起定位请求
    }

    /**
     * Each fix overwrites the two application-wide coordinate fields, so readers see the most
     * recent result, and the fields keep their last values after the client stops.
     */
    inner class LocationListener : BDAbstractLocationListener() {

        override fun onReceiveLocation(location: BDLocation) {
            HKFinalApplication.mLatitude = location.latitude
            HKFinalApplication.mLongitude = location.longitude
        }
    }

    /**
     * Typed as Consumer<Any>, so accept must cast the emitted value itself; anything other than a
     * Permission throws ClassCastException at that cast.
     */
    class PermissionHandler(val act: HomeTabActivity) : Consumer<Any> {
        override fun accept(permission: Any) {
            permission as Permission
            when {
                permission.granted -> {
                    // Each granted emission builds a new client and replaces the one in the field;
                    // with a combined request there is one emission per request.
                    act.locationClient = LocationClient(act.applicationContext)
                    //注册监听函数
                    act.locationClient.registerLocationListener(act.locationListener)
                    val option = LocationClientOption()

                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
                    //可选，设置定位模式
                    //LocationMode.Hight_Accuracy：高精度；

                    option.setCoorType("bd09ll")
                    //可选，设置返回经纬度坐标类型
                    //bd09ll：百度经纬度坐标；

                    option.setScanSpan(10000)
                    //可选，设置发起定位请求的间隔，int类型，单位ms

                    option.setOpenGps(true)
                    //可选，设置是否使用gps

                    option.setLocationNotify(false)
                    //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

                    option.setIgnoreKillProcess(true)
                    //可选，设置是否在stop的时候杀死这个进程

                    option.SetIgnoreCacheException(false)

                    // 5 * 60 * 1000 is 300000 ms, or five minutes.
                    option.setWifiCacheTimeOut(5 * 60 * 1000)

                    option.setEnableSimulateGps(true)
                    //可选，设置是否需要过滤GPS仿真结果

                    act.locationClient.setLocOption(option)
                    //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用

                    act.locationClient.start()
                    //调用LocationClient的start()方法，便可发起定位请求
                }
                else -> {
                    //Denied
                    ToastUtil.show2("程序需要${permission.name}权限继续才能运行\n程序即将推出...")

                    // The two-second wait sleeps on a new thread so the main thread keeps drawing
                    // the toast; finish then runs back on the main thread.
                    Observable.fromCallable {
                        Thread.sleep(2000)
                    }.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        act.finish()
                    }
                }
            }

        }

        /**
         * Same two branches as accept, but takes a Permission that is already typed, so no cast is
         * needed.
         */
        private fun handlePermission(permission: Permission) {
            when {
                permission.granted -> {
                    act.locationClient = LocationClient(act.applicationContext)
                    //注册监听函数
                    act.locationClient.registerLocationListener(act.locationListener)
                    val option = LocationClientOption()

                    option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy)
                    //可选，设置定位模式
                    //LocationMode.Hight_Accuracy：高精度；

                    option.setCoorType("bd09ll")
                    //可选，设置返回经纬度坐标类型
                    //bd09ll：百度经纬度坐标；

                    option.setScanSpan(10000)
                    //可选，设置发起定位请求的间隔，int类型，单位ms

                    option.setOpenGps(true)
                    //可选，设置是否使用gps

                    option.setLocationNotify(false)
                    //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果

                    option.setIgnoreKillProcess(true)
                    //可选，设置是否在stop的时候杀死这个进程

                    option.SetIgnoreCacheException(false)

                    // 5 * 60 * 1000 is 300000 ms, or five minutes.
                    option.setWifiCacheTimeOut(5 * 60 * 1000)

                    option.setEnableSimulateGps(true)
                    //可选，设置是否需要过滤GPS仿真结果

                    act.locationClient.setLocOption(option)
                    //需将配置好的LocationClientOption对象，通过setLocOption方法传递给LocationClient对象使用

                    act.locationClient.start()
                    //调用LocationClient的start()方法，便可发起定位请求

                }
                else -> {
                    //Denied
                    ToastUtil.show2("程序需要${permission.name}权限继续才能运行\n程序即将推出...")

                    // As in accept, the sleep runs off the main thread and finish runs on it.
                    Observable.fromCallable {
                        Thread.sleep(2000)
                    }.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                        act.finish()
                    }
                }
            }

        }

    }
}
