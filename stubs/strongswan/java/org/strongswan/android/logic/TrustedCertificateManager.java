// Stand-in for the VPN engine's TrustedCertificateManager class.
package org.strongswan.android.logic;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Caches the certificates of the LocalCertificateStore key store until reset. */
public class TrustedCertificateManager {
    private static final TrustedCertificateManager INSTANCE = new TrustedCertificateManager();
    private Map<String, X509Certificate> mCertificates;

    public static TrustedCertificateManager getInstance() {
        return INSTANCE;
    }

    public synchronized TrustedCertificateManager load() {
        if (mCertificates == null) {
            mCertificates = new HashMap<>();
            try {
                // This stub reads only the LocalCertificateStore key store, while the engine's
                // manager also loads the Android system and user CA certificates.
                KeyStore store = KeyStore.getInstance("LocalCertificateStore");
                store.load(null, null);
                for (String alias : Collections.list(store.aliases())) {
                    mCertificates.put(alias, (X509Certificate) store.getCertificate(alias));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public synchronized void reset() {
        mCertificates = null;
    }
}
