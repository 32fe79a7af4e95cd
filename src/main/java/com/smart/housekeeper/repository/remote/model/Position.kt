/*
 * Pairs a longitude and latitude with a worker id, all zero until set.
 */
package com.smart.housekeeper.repository.remote.model

/**
 * 位置实体类
 */
class Position {
    var lon: Double = 0.0
    var lat: Double = 0.0
    var workerid: Long = 0
}
