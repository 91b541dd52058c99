/*
 * Holds only a numeric error code; equality compares that code.
 */
package com.qualanix.vpn.bean

data class ErrorBean(val code: Int)
