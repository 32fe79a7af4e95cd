/*
 * Lists the two update-check strategies a caller can choose between.
 */
package com.smart.library.bundle.strategy

/**
 * 更新检测策略
 */
enum class HKHybirdCheckStrategy {
    READY,
    /**
     * 无论如何一定检测更新
     */
    ALL
}
