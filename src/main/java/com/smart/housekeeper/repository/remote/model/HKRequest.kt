package com.smart.housekeeper.repository.remote.model

/**
 * 封装Request公共部分
 */
data class HKRequest<T>(var headers: HKRequestHeaders = HKRequestHeaders(),
                  var params: T)
