/*
 * Integer codes classifying request failures: unknown, parse, network connection and HTTP protocol
 * errors.
 */
package com.smart.housekeeper.repository.remote.exception

object HKRetrofitError {
    // 未知错误
    val UNKNOWN = 1000

    // 解析错误
    val PARSE_ERROR = 1001

    /**网络连接异常*/
    val NETWORK_ERROR = 1002

    /**协议错误*/
    val HTTP_ERROR = 1003

}
