// Stand-in for the VPN engine's local certificate store (KeyStore "LocalCertificateStore").
package org.strongswan.android.security;

import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;
import java.security.KeyStoreException;
import java.security.KeyStoreSpi;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Certificates only, kept in memory for the process. A certificate stored without an alias gets
 * "local:" and the hex SHA-1 of its encoding.
 */
public class LocalCertificateKeyStoreSpi extends KeyStoreSpi {
    /**
     * Entries live only in memory and are lost when the process ends, while the engine's store
     * keeps each certificate as a file in app storage.
     */
    private static final Map<String, Certificate> CERTIFICATES = new ConcurrentHashMap<>();

    @Override
    public void engineSetCertificateEntry(String alias, Certificate cert) throws KeyStoreException {
        if (alias == null) {
            try {
                StringBuilder hex = new StringBuilder("local:");
                for (byte b : MessageDigest.getInstance("SHA-1").digest(cert.getEncoded())) {
                    hex.append(String.format("%02x", b));
                }
                alias = hex.toString();
            } catch (Exception e) {
                throw new KeyStoreException(e);
            }
        }
        CERTIFICATES.put(alias, cert);
    }

    @Override
    public String engineGetCertificateAlias(Certificate cert) {
        for (Map.Entry<String, Certificate> entry : CERTIFICATES.entrySet()) {
            if (entry.getValue().equals(cert)) {
                return entry.getKey();
            }
        }
        return null;
    }

    @Override
    public Certificate engineGetCertificate(String alias) {
        return CERTIFICATES.get(alias);
    }

    @Override
    public Enumeration<String> engineAliases() {
        return Collections.enumeration(CERTIFICATES.keySet());
    }

    @Override
    public boolean engineContainsAlias(String alias) {
        return CERTIFICATES.containsKey(alias);
    }

    @Override
    public int engineSize() {
        return CERTIFICATES.size();
    }

    @Override
    public boolean engineIsCertificateEntry(String alias) {
        return CERTIFICATES.containsKey(alias);
    }

    @Override
    public void engineDeleteEntry(String alias) {
        CERTIFICATES.remove(alias);
    }

    @Override
    public void engineLoad(InputStream stream, char[] password) {
    }

    @Override
    public void engineStore(OutputStream stream, char[] password) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean engineIsKeyEntry(String alias) {
        return false;
    }

    @Override
    public Key engineGetKey(String alias, char[] password) {
        return null;
    }

    @Override
    public Certificate[] engineGetCertificateChain(String alias) {
        return null;
    }

    @Override
    public Date engineGetCreationDate(String alias) {
        // Always null in this stub, while the engine's store returns the time the certificate was
        // stored.
        return null;
    }

    @Override
    public void engineSetKeyEntry(String alias, Key key, char[] password, Certificate[] chain)
            throws KeyStoreException {
        throw new KeyStoreException("certificates only");
    }

    @Override
    public void engineSetKeyEntry(String alias, byte[] key, Certificate[] chain) throws KeyStoreException {
        throw new KeyStoreException("certificates only");
    }
}
