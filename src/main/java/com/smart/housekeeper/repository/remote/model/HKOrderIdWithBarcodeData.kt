package com.smart.housekeeper.repository.remote.model

/**
 * 通过订单主键id参数
 */
data class HKOrderIdWithBarcodeData(var orderId: Int = 0, var barcode: String = "")
