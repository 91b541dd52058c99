/*
 * Orders VPN list entries by ascending delay, lowest first, using the delay's compareTo.
 */
package com.qualanix.vpn

import com.qualanix.vpn.bean.VpnListWithPing

class VpnListDelayComparator: Comparator<VpnListWithPing> {
    override fun compare(t1: VpnListWithPing, t2: VpnListWithPing): Int {
        return t1.delay.compareTo(t2.delay)
    }

}
