package com.qualanix.vpn

import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

object MChannelHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return true
    }
}
