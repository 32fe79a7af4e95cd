package com.smart.housekeeper.repository.remote.model

/**
 * 位置实体类
 */
class Position {
    /**
     * Both coordinates start at 0 until assigned; workerid ties the point to a worker.
     */
    var lon: Double = 0.toDouble()
    var lat: Double = 0.toDouble()
    var workerid: Long = 0
}
