/*
 * Wraps a response as a nullable result plus an error code and message, and prints itself as JSON
 * through one shared Gson.
 */
package com.smart.housekeeper.repository.remote.core

import com.google.gson.Gson

class HKResponseModel<T> {

    companion object {
        private val gson: Gson by lazy {
            Gson()
        }
    }

    var result: T? = null
    var errorCode = -1
    var errorMessage = ""

    override fun toString(): String {
        return gson.toJson(this)
    }
}
