package com.smart.housekeeper.repository.remote.model

/**
 * 分页公共参数
 */
open class HKPagingData(var pageIndex: Int = 1, var pageSize: Int = 20)
