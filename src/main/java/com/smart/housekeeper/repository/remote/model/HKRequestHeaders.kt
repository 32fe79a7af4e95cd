package com.smart.housekeeper.repository.remote.model

/**
 * 请求头
 */
data class HKRequestHeaders(var version: Int = 100, var platform: Int = 2)
