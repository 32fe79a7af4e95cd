/*
 * Holds a worker id and two flags, isCabinet defaulting to false and isTake to true.
 */
package com.smart.housekeeper.repository.remote.model

data class HKListData(
    var workUserId: Int = 0,
    var isCabinet: Boolean = false,
    var isTake: Boolean = true
)
