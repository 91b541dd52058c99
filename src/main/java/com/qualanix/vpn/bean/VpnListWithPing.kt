/*
 * A gateway paired with its ping, as startVpn sorts them.
 */
package com.qualanix.vpn.bean

data class VpnListWithPing(val gateway: String, val delay: Int)
