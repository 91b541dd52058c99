/*
 * Accepts a server chain only if some certificate equals the pinned one or is signed by it. The
 * walk starts at the first certificate and moves on only while each one is signed by the next. For
 * example, with a leaf then an intermediate signed by the pinned cert, the leaf fails the check,
 * links to the intermediate, and the intermediate passes.
 */
package com.qualanix.vpn

import java.security.GeneralSecurityException
import java.security.cert.CertificateException
import java.security.cert.X509Certificate

import javax.net.ssl.X509TrustManager

// 用于校验单个证书的TrustManager，签名验证报错的话检查cert文件
class SingleCertTrustManager(private val cert: X509Certificate) : X509TrustManager {

    override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
    }

    override fun checkServerTrusted(chain: Array<X509Certificate>?, authType: String?) {
        if (chain.isNullOrEmpty()) throw CertificateException("Server certificate chain is empty")
        // Walk the chain until a certificate is the pinned one or signed by it
        for (i in chain.indices) {
            val current = chain[i]
            if (current == cert || signedBy(current, cert)) return
            // The walk stops at the end of the chain or at a broken link, so certificates that are
            // not linked are never considered.
            if (i + 1 >= chain.size || !signedBy(current, chain[i + 1])) break
        }
        throw CertificateException("Server certificate is not issued by the pinned certificate")
    }

    override fun getAcceptedIssuers(): Array<X509Certificate> {
        return arrayOf(cert)
    }

    private fun signedBy(subject: X509Certificate, issuer: X509Certificate): Boolean {
        return try {
            subject.verify(issuer.publicKey)
            true
        } catch (e: GeneralSecurityException) {
            false
        }
    }

}
