package com.smart.housekeeper.repository.remote.model

/**
 * 返回的Response头部
 */
data class HKResponseHeaders(var code: Int = 200, var desc: String = "")
