/*
 * Declares a class with no properties or members.
 */
package com.smart.housekeeper.repository.remote.model

class HKEmptyData
