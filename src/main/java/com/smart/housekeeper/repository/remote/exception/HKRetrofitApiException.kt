/*
 * Wraps an underlying failure with an integer code; toString prints "null" until displayMessage is
 * set.
 */
package com.smart.housekeeper.repository.remote.exception

class HKRetrofitApiException(throwable: Throwable, val code: Int) : Exception(throwable) {

    var displayMessage: String? = null
    override fun toString(): String {
        return "$displayMessage"
    }
}
