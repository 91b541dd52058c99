/*
 * Reply envelope: a numeric code plus a value that may be null.
 */
package com.qualanix.vpn.network

data class BaseResponse<T>(val code: Int, val value: T?)
