// Stand-in for RxPermissions' Permission: the answer to a request, by permission name.
package com.tbruyelle.rxpermissions2

class Permission(val name: String, val granted: Boolean)
