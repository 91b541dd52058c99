/*
 * Registration reply; key, redirect address and certificate may be null.
 */
package com.qualanix.vpn.bean

data class RegisterBean(val code: Int, val key: String?, val redirectaddr: String?, val redirectcert: String?)
