/*
 * Unchecked exception carrying a code and message; msg is not passed up, so the exception's
 * message stays null.
 */
package com.smart.housekeeper.repository.remote.exception

class HKRetrofitServerException(val code: Int, val msg: String) : RuntimeException()
