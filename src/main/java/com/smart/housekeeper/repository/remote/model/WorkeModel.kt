/*
 * Only cabinetId and id can be reassigned, and the generated equals, hashCode, copy and toString
 * use all fifteen properties. Fields with empty-string defaults may be omitted, but the rest,
 * including both nullable take times, must be passed.
 */
package com.smart.housekeeper.repository.remote.model

data class WorkeModel(
    var cabinetId : Int,
    var id : Int,
    val expectTakeEndTime: String?,
    val orderSn: String = "",
    val contactName: String = "",
    val cabinetGroupNo: String,
    val takeType: String = "",
    val createTime: String = "",
    val expectTakeStartTime: String?,
    val contactAddress: String = "",
    val cabinetSeqNo: String,
    val cabinetName: String,
    val contactPhone: String,
    val cabinetLocation: String,
    val cabinetShowNo: String
)
