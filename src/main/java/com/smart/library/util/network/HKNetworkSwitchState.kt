package com.smart.library.util.network

/**
 * 网络状态变化枚举
 */
enum class HKNetworkSwitchState {
    /**
     * Wi-Fi -> 无网络
     */
    WIFI_TO_NONE,
    /**
     * Wi-Fi -> 流量
     */
    WIFI_TO_MOBILE,
    /**
     * 无网络 -> 流量
     */
    NONE_TO_MOBILE,
    /**
     * 无网络 -> Wi-Fi
     */
    NONE_TO_WIFI,
    /**
     * 流量 -> Wi-Fi
     */
    MOBILE_TO_WIFI,
    /**
     * 流量 -> 无网络
     */
    MOBILE_TO_NONE
}
