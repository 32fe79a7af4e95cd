package com.smart.housekeeper.repository.remote.model

/**
 * orderId主键参数
 */
data class HKOrderIdData(var orderId: Int = 0)
