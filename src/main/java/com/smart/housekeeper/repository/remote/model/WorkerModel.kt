/*
 * Holds one worker's profile, pay, bank details and coordinates as mutable properties, each
 * starting at zero or null.
 */
package com.smart.housekeeper.repository.remote.model

import java.util.Date

/**
 * Unlike OrderModel, it keeps the default reference equals, so two instances with the same id are
 * still unequal.
 */
class WorkerModel {
    var id: Long = 0
    var workerno: String? = null
    var shopid: Long = 0
    var name: String? = null
    var picture: String? = null
    var phone: String? = null
    var state: Long = 0
    var wallet: Double = 0.0
    var idcardno: String? = null
    var address: String? = null
    var nation: String? = null
    var origin: String? = null
    var marry: String? = null
    var salary: Double = 0.0
    var hobby: String? = null
    var desc: String? = null
    var constellation: String? = null
    var animal: String? = null
    var bankcard: String? = null
    var bankusername: String? = null
    var bankname: String? = null
    var createtime: Date? = null
    var education: String? = null

    /**
     * 经度
     */
    var lon: Double = 0.0
    /**
     * 纬度
     */
    var lat: Double = 0.0

}
