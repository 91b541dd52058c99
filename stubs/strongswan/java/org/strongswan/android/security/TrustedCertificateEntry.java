// Stand-in for the VPN engine's TrustedCertificateEntry class.
package org.strongswan.android.security;

import java.security.cert.X509Certificate;

/**
 * Unlike the engine's class, it exposes no getters for its alias or certificate.
 */
public class TrustedCertificateEntry {
    private final String mAlias;
    private final X509Certificate mCert;

    public TrustedCertificateEntry(String alias, X509Certificate cert) {
        mAlias = alias;
        mCert = cert;
    }
}
