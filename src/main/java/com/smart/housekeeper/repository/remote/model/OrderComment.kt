package com.smart.housekeeper.repository.remote.model

import java.util.Date

/**
 * 评论信息
 */
class OrderComment {
    // ID
    var id: Long=0
    // 订单ID
    var reserveid: Long=0
    // 评论内容
    var comment: String? = null
    // 点赞、点差数
    var level: Double = 0.0
    // 类型
    var type: Long=0
    // 评价的用户ID
    var ctid: Long=0
    // 评价人ID
    var workerid: Long=0
    // 创建时间
    var createtime: Date? = null
    // 更新时间
    var updatetime: Date? = null
}
