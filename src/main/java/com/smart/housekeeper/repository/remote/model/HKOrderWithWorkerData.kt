package com.smart.housekeeper.repository.remote.model

/**
 * 扫描二维码接取订单参数
 */
data class HKOrderWithWorkerData(var orderId: Int = 0
                                 , var workerUserId: Int = 0
                                 , var barcode:String = "")
