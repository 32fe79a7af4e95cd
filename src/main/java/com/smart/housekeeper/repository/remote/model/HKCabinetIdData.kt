/*
 * Holds a single cabinet id, which defaults to 0 when not given.
 */
package com.smart.housekeeper.repository.remote.model

data class HKCabinetIdData(
    var cabinetId: Int = 0
)
