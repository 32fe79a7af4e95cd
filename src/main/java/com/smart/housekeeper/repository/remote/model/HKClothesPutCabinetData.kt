/*
 * Carries order, cabinet, box and worker ids plus lng and lat as strings, with no defaults, so all
 * six must be passed.
 */
package com.smart.housekeeper.repository.remote.model

data class HKClothesPutCabinetData(
    var orderId: Int,
    var cabinetId: Int,
    var cabinetBoxId: Int,
    var lng: String,
    var lat: String,
    var workerUserId: Int
)
