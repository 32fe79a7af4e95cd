/*
 * Describes one cabinet record whose text fields are nullable and whose numeric fields default to
 * 0, except status, which defaults to an empty string.
 */
package com.smart.housekeeper.repository.remote.model

/**
 * Every property has a default, so an instance can be built with no arguments.
 */
data class HKCabinetModel(
    val creator: String? = null,
    val seqNo: Int = 0,
    val cabinetId: Int = 0,
    val updateTime: String? = null,
    val version: Int = 0,
    val pageBean: String? = null,
    val updater: String? = null,
    val isDeleted: Int = 0,
    val createTime: String? = null,
    val showNo: String? = null,
    val id: Int = 0,
    val identifyCode: String? = null,
    val groupNo: Int = 0,
    val newRecord: Boolean = false,
    val status: String = ""
)
