// Stand-in for the VPN engine's LocalCertificateKeyStoreProvider class.
package org.strongswan.android.security;

import java.security.Provider;

/** Provides KeyStore "LocalCertificateStore". */
public class LocalCertificateKeyStoreProvider extends Provider {
    public LocalCertificateKeyStoreProvider() {
        super("LocalCertificateKeyStoreProvider", 1.0, "Local certificate store");
        put("KeyStore.LocalCertificateStore", LocalCertificateKeyStoreSpi.class.getName());
    }
}
