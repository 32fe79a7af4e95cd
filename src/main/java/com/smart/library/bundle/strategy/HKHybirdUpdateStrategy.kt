package com.smart.library.bundle.strategy

/**
 * web资源更新策略
 */
enum class HKHybirdUpdateStrategy {
    /**
     * 在线
     */
    ONLINE,
    /**
     * 离线
     */
    OFFLINE
}
