/*
 * Checks the TLS peer hostname by delegating to the OkHttp hostname verifier that comes with
 * gRPC's okhttp transport.
 */
package com.qualanix.vpn

import io.grpc.okhttp.internal.OkHostnameVerifier
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.SSLSession

object MChannelHostnameVerifier : HostnameVerifier {
    override fun verify(hostname: String?, session: SSLSession?): Boolean {
        return OkHostnameVerifier.INSTANCE.verify(hostname, session)
    }
}
