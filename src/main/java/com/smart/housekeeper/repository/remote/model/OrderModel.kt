/*
 * Holds one order record as mutable properties with zero or null defaults, so an instance can be
 * created empty and filled field by field. Identity rests on id alone: two orders with the same id
 * are equal and hash alike whatever their other fields hold, while toString prints only a short
 * tab-separated summary.
 */
package com.smart.housekeeper.repository.remote.model

import java.util.Date

/**
 * 订单实体类
 */
class OrderModel {
    var id: Long = 0
    var ctid: Long = 0
    var name: String? = null
    var reserveno: String? = null
    var phone: String? = null
    var serveid: Long = 0
    var servename: String? = null
    var workerid: Long = 0
    var reservetype: Long = 0
    var begintime: Date? = null
    var endtime: Date? = null
    var address: String? = null
    var remark: String? = null
    var paystate: Long = 0
    var servestate: Long = 0
    var createtime: Date? = null
    var updatetime: Date? = null
    var userid: Long = 0
    var money: Double = 0.0
    var iscomplain: Long = 0

    override fun toString(): String {
        return "\t[ id=$id \t reserveno=$reserveno \t name=$name \t phone=$phone \t servename=$servename \t address=$address]\n"
    }

    override fun equals(other: Any?): Boolean {
        if (other != null && other is OrderModel) {
            // Orders whose id was never set keep 0, so any two of them compare equal.
            return other.id == id
        }
        return false
    }

    override fun hashCode(): Int {
        // Only the id, as in equals, so that equal orders give the same hash code.
        return id.hashCode()
    }
}
