package com.smart.housekeeper.repository.remote.model

// ======登录======
data class HKLoginRequestData(
    var loginName: String = "",
    var merchantNumber: String = "",
    var password: String = ""
)
