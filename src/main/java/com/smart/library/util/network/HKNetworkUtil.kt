/*
 * Reports the app's network state: whether a connection exists, the device's first non-loopback
 * IPv4 or IPv6 address, and a coarse network class (Wi-Fi, 2G, 3G, 4G or none) tagged with a
 * provider label. Every lookup reaches system services through AppHolder.context. Classification
 * reads the active connection's type from ConnectivityManager and folds all mobile variants into
 * TYPE_MOBILE with normalizeNetworkType. It then picks the generation from TelephonyManager's data
 * network type and the provider from the subscriber ID prefix. The provider is stored on the
 * MNetworkType constant itself, so it is shared state that each classification overwrites for
 * every holder of that constant.
 */
package com.smart.library.util.network

import android.Manifest.permission.ACCESS_NETWORK_STATE
import android.Manifest.permission.READ_PHONE_STATE
import android.annotation.SuppressLint
import android.content.Context
import android.net.ConnectivityManager
import android.net.ConnectivityManager.TYPE_MOBILE
import android.net.ConnectivityManager.TYPE_MOBILE_DUN
import android.net.ConnectivityManager.TYPE_MOBILE_HIPRI
import android.net.ConnectivityManager.TYPE_MOBILE_MMS
import android.net.ConnectivityManager.TYPE_MOBILE_SUPL
import android.net.ConnectivityManager.TYPE_WIFI
import android.support.annotation.RequiresPermission
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN
import android.text.TextUtils
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.util.Collections
import template.AppHolder

/**
 * 网络工具类
 * <p>
 * 1  判断是否有网络连接  isNetworkConnected
 * 2   获取本机IP地址  getIpAddress
 * 3  获取当前网络类型
 */
object HKNetworkUtil {

    /**
     * 判断是否有网络连接
     * <p>需要权限：android.permission.ACCESS_NETWORK_STATE</p>
     *
     * @return `true`：是<br></br>`false`：否
     */
    @get:RequiresPermission(ACCESS_NETWORK_STATE)
    val isNetworkConnected: Boolean
        get() {
            // A null system service is tolerated here: with no manager or no active network the
            // getter returns false.
            val cm = AppHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            val networkInfo = cm?.activeNetworkInfo
            if (networkInfo != null) {
                // A connection that is still being set up counts as connected, so true does not
                // mean traffic can flow yet.
                return networkInfo.isConnectedOrConnecting
            }
            return false
        }

    /**
     * 获取本机IP地址
     *
     * @param useIPv4 是否用IPv4
     * @return IP地址
     */
    private fun getIpAddress(useIPv4: Boolean): String {
        // Any exception while listing interfaces or addresses is caught and printed, and the
        // method then falls through to return an empty string.
        try {
            val nis = Collections.list(NetworkInterface.getNetworkInterfaces())
            // forEach is inline, so the return statements below exit getIpAddress itself, not just
            // the lambda. The first matching address in interface enumeration order wins.
            nis.forEach { ni ->
                val addresses = Collections.list<InetAddress>(ni.getInetAddresses())
                for (address in addresses) {
                    // Loopback addresses are skipped; every other address of the requested family,
                    // link-local ones included, can be returned.
                    if (!address.isLoopbackAddress) {
                        // Upper-casing only changes IPv6 hex digits and any zone suffix; IPv4
                        // dotted text is unaffected.
                        val hostAddress = address.getHostAddress().toUpperCase()
                        val isIPv4 = address is Inet4Address
                        if (useIPv4) {
                            if (isIPv4)
                                return hostAddress
                        } else {
                            // For IPv6 the zone suffix from '%' onward is dropped, e.g.
                            // FE80::1%WLAN0 becomes FE80::1; an address with no '%' is returned as
                            // is.
                            if (!isIPv4) {
                                val index = hostAddress.indexOf('%')
                                return if (index < 0)
                                    hostAddress
                                else
                                    hostAddress.substring(0, index)
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // An empty string means no address of the requested family was found or enumeration
        // failed.
        return ""
    }

    /**
     * 获取当前的网络类型
     *
     * @return 当前网络类型
     *
     * @see .getNetworkType
     */
    @RequiresPermission(READ_PHONE_STATE)
    private fun getCurrentNetworkType(): MNetworkType {
        // Delegates to getNetworkType with the system connectivity manager.
        val manager = AppHolder.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return getNetworkType(manager)
    }

    /**
     * 获取当前的网络类型
     *
     * @param manager 连接
     * @return 当前的网络类型
     */
    @RequiresPermission(allOf = [ACCESS_NETWORK_STATE, READ_PHONE_STATE])
    fun getNetworkType(manager: ConnectivityManager?): MNetworkType {
        // NONE is the result for a null manager, no active network, or a connection that is not
        // both connected and available. It is also the result for a type other than Wi-Fi or
        // mobile, such as Ethernet.
        var netType = MNetworkType.NONE
        if (manager == null)
            return netType
        val info = manager.activeNetworkInfo
        if (info != null && info.isConnected) {
            if (info.isAvailable) {
                var type = info.type
                val networkType: Int
                var provider = "未知"
                // MMS, SUPL, DUN and HIPRI connections are folded into TYPE_MOBILE so the when
                // below needs only one mobile branch; e.g. TYPE_MOBILE_HIPRI becomes TYPE_MOBILE.
                type = normalizeNetworkType(type)

                val tm = AppHolder.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                var IMSI: String? = null
                if (tm != null) {
                    // subscriberId can be null when no subscriber identity is available, which
                    // leaves the provider at the default label.
                    IMSI = tm.subscriberId
                    // The mobile generation comes from TelephonyManager's current data network
                    // type, not from the connectivity info's subtype.
                    networkType = tm.networkType
                } else {
                    // NETWORK_TYPE_UNKNOWN matches none of the subtype cases below, so a mobile
                    // connection without a TelephonyManager stays NONE.
                    networkType = NETWORK_TYPE_UNKNOWN
                }

                // Only the listed five-digit prefixes map to one of three provider labels; any
                // other subscriber ID keeps the default label.
                if (IMSI != null) {
                    if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                        provider = "移动"
                    } else if (IMSI.startsWith("46001")) {
                        provider = "联通"
                    } else if (IMSI.startsWith("46003")) {
                        provider = "电信"
                    }
                }

                // Example: an active HIPRI connection normalized to TYPE_MOBILE with an LTE data
                // network type yields G4. Wi-Fi yields WIFI whatever the telephony network type
                // is.
                when (type) {
                    TYPE_WIFI -> netType = MNetworkType.WIFI
                    // Subtypes not listed, including NETWORK_TYPE_UNKNOWN, hit the empty else and
                    // leave the result NONE.
                    TYPE_MOBILE -> when (networkType) {
                        NETWORK_TYPE_GPRS
                        -> netType = MNetworkType.G2
                        NETWORK_TYPE_EDGE
                        -> netType = MNetworkType.G2
                        NETWORK_TYPE_UMTS
                        -> netType = MNetworkType.G3
                        NETWORK_TYPE_CDMA
                        -> netType = MNetworkType.G2
                        NETWORK_TYPE_EVDO_0
                        -> netType = MNetworkType.G3
                        NETWORK_TYPE_EVDO_A
                        -> netType = MNetworkType.G3
                        NETWORK_TYPE_1xRTT
                        -> netType = MNetworkType.G2
                        NETWORK_TYPE_HSDPA
                        -> netType = MNetworkType.G3
                        NETWORK_TYPE_HSUPA
                        -> netType = MNetworkType.G3
                        NETWORK_TYPE_HSPA
                        -> netType = MNetworkType.G3
                        NETWORK_TYPE_IDEN
                        -> netType = MNetworkType.G2
                        NETWORK_TYPE_EVDO_B
                        -> netType = MNetworkType.G3
                        NETWORK_TYPE_LTE
                        -> netType = MNetworkType.G4
                        NETWORK_TYPE_EHRPD -> netType = MNetworkType.G3
                        NETWORK_TYPE_HSPAP -> netType = MNetworkType.G3
                        else
                        -> {
                        }
                        // 未知
                    }
                }
                // This writes to the shared enum constant, so a later call returning the same
                // constant replaces the provider that earlier callers see. The assignment is
                // skipped when the connected and available check fails, leaving that constant's
                // previous provider in place.
                netType.provider = provider
            }
        }

        return netType
    }

    /**
     * Performs the same telephony lookup and classification as getNetworkType, but takes the
     * connection type as a parameter. No connected or available check is made, so the provider is
     * written even when the result is NONE.
     */
    @SuppressLint("HardwareIds")
    @RequiresPermission(READ_PHONE_STATE)
    private fun resolveNetworkType(type: Int): MNetworkType {
        var netType = MNetworkType.NONE
        val networkType: Int
        var provider = "未知"

        val tm = AppHolder.context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        var IMSI: String? = null
        if (tm != null) {
            IMSI = tm.subscriberId
            networkType = tm.networkType
        } else {
            networkType = NETWORK_TYPE_UNKNOWN
        }

        if (IMSI != null) {
            if (IMSI.startsWith("46000") || IMSI.startsWith("46002") || IMSI.startsWith("46007")) {
                provider = "移动"
            } else if (IMSI.startsWith("46001")) {
                provider = "联通"
            } else if (IMSI.startsWith("46003")) {
                provider = "电信"
            }
        }

        // The caller's type is normalized first, so any mobile variant reaches the TYPE_MOBILE
        // branch.
        when (normalizeNetworkType(type)) {
            TYPE_WIFI -> netType = MNetworkType.WIFI
            TYPE_MOBILE -> when (networkType) {
                NETWORK_TYPE_GPRS
                -> netType = MNetworkType.G2
                NETWORK_TYPE_EDGE
                -> netType = MNetworkType.G2
                NETWORK_TYPE_UMTS
                -> netType = MNetworkType.G3
                NETWORK_TYPE_CDMA
                -> netType = MNetworkType.G2
                NETWORK_TYPE_EVDO_0
                -> netType = MNetworkType.G3
                NETWORK_TYPE_EVDO_A
                -> netType = MNetworkType.G3
                NETWORK_TYPE_1xRTT
                -> netType = MNetworkType.G2
                NETWORK_TYPE_HSDPA
                -> netType = MNetworkType.G3
                NETWORK_TYPE_HSUPA
                -> netType = MNetworkType.G3
                NETWORK_TYPE_HSPA
                -> netType = MNetworkType.G3
                NETWORK_TYPE_IDEN
                -> netType = MNetworkType.G2
                NETWORK_TYPE_EVDO_B
                -> netType = MNetworkType.G3
                NETWORK_TYPE_LTE
                -> netType = MNetworkType.G4
                NETWORK_TYPE_EHRPD -> netType = MNetworkType.G3
                NETWORK_TYPE_HSPAP -> netType = MNetworkType.G3
                else
                -> {
                }
                // 未知
            }
        }
        netType.provider = provider
        return netType
    }

    /**
     * Returns the same provider label the classification methods compute from a subscriber ID;
     * null or an unmatched prefix gives the default label.
     */
    private fun getOperatorName(imsi: String?): String {
        var provider = "未知"
        if (imsi != null) {
            if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007")) {
                provider = "移动"
            } else if (imsi.startsWith("46001")) {
                provider = "联通"
            } else if (imsi.startsWith("46003")) {
                provider = "电信"
            }
        }

        return provider
    }

    /**
     * 所有移动数据类连接统一归为 TYPE_MOBILE，其余原样返回
     */
    private fun normalizeNetworkType(type: Int): Int {
        // Example: TYPE_MOBILE_SUPL returns TYPE_MOBILE, while TYPE_WIFI or any other type is
        // returned unchanged.
        when (type) {
            TYPE_MOBILE,
            TYPE_MOBILE_MMS,
            TYPE_MOBILE_SUPL,
            TYPE_MOBILE_DUN,
            TYPE_MOBILE_HIPRI -> return TYPE_MOBILE
            else -> return type
        }
    }

    /**
     * 网络类型枚举
     */
    enum class MNetworkType {
        /**
         * Enum constants are singletons, so the mutable provider below holds one value per
         * constant, shared across the process and starting as an empty string.
         */
        G2,

        G3,

        G4,

        NONE,

        WIFI;

        /**
         * 获得网络提供者
         */
        /**
         * 设置网络提供者（移动，联通，电信...）
         */
        var provider = ""

        /**
         * 判断是否是移动网络
         *
         * @return Boolean
         */
        val isMobile: Boolean
            get() = this == G2 || this == G3 || this == G4

        /**
         * Mobile types render as provider:NAME, e.g. G4 with provider P gives P:G4, but an empty
         * provider gives an empty string rather than the bare name. WIFI and NONE print just their
         * name.
         */
        override fun toString(): String {
            if (this.isMobile)
                return if (TextUtils.isEmpty(provider)) "" else provider + ":" + super.toString()
            return super.toString()
        }
    }
}
