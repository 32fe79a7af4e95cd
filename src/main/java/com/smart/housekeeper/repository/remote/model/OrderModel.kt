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
    var money: Double = 0.toDouble()
    var iscomplain: Long = 0

    override fun toString(): String {
        // Shows only id, reservation number, name, phone, service name and address, tab-separated,
        // and ends with a newline so several orders print one per line.
        return "\t[ id=$id \t reserveno=$reserveno \t name=$name \t phone=$phone \t servename=$servename \t address=$address]\n"
    }

    override fun equals(other: Any?): Boolean {
        // Two orders are equal whenever their ids match; every other field is ignored here.
        if (other != null && other is OrderModel) {
            return other.id == id
        }
        return false
    }

    override fun hashCode(): Int {
        // Folds every field in with the usual 31 multiplier; null references contribute 0.
        var result = id.hashCode()
        result = 31 * result + ctid.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (reserveno?.hashCode() ?: 0)
        result = 31 * result + (phone?.hashCode() ?: 0)
        result = 31 * result + serveid.hashCode()
        result = 31 * result + (servename?.hashCode() ?: 0)
        result = 31 * result + workerid.hashCode()
        result = 31 * result + reservetype.hashCode()
        result = 31 * result + (begintime?.hashCode() ?: 0)
        result = 31 * result + (endtime?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + (remark?.hashCode() ?: 0)
        result = 31 * result + paystate.hashCode()
        result = 31 * result + servestate.hashCode()
        result = 31 * result + (createtime?.hashCode() ?: 0)
        result = 31 * result + (updatetime?.hashCode() ?: 0)
        result = 31 * result + userid.hashCode()
        result = 31 * result + money.hashCode()
        result = 31 * result + iscomplain.hashCode()
        return result
    }
}
