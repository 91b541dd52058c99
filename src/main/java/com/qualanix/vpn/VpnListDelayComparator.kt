package com.qualanix.vpn

import com.qualanix.vpn.bean.VpnListWithPing

class VpnListDelayComparator<T>: Comparator<T> {
    override fun compare(t1: T, t2: T): Int {
        return (t1 as VpnListWithPing).delay.compareTo((t2 as VpnListWithPing).delay)
    }

}
