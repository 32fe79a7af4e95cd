package com.smart.housekeeper.repository.remote.model

/**
 * 封装服务端返回的Response
 */
data class HKResponse<T>(var data: T
                  , var status: Int = 0
                  , var message: String = "")
