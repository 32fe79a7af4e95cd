package com.smart.housekeeper.repository.remote.model

/**
 * 衣柜取衣上送的参数
 */
data class HKTakeClothesFromCabinetData(var orderId: Int = 0
                                        , var workerUserId: Int = 0
                                        , var lng: String
                                        , var lat: String)
