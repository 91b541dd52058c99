// Stand-in for the VPN engine's Utils class.
package org.strongswan.android.utils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.List;

public class Utils {
    private static final List<String> ENCRYPTION = Arrays.asList("aes128", "aes192", "aes256",
            "aes128gcm16", "aes256gcm16", "chacha20poly1305", "3des");
    private static final List<String> OTHERS = Arrays.asList("sha1", "sha256", "sha384", "sha512",
            "aesxcbc", "modp2048", "modp3072", "modp4096", "ecp256", "ecp384", "ecp521", "curve25519");
    private static final List<String> IKE_ONLY = Arrays.asList("prfsha1", "prfsha256", "prfsha384",
            "prfsha512");
    private static final List<String> ESP_ONLY = Arrays.asList("esn", "noesn");

    /** Numeric IPv4 or IPv6 addresses only; a host name is never looked up. */
    public static InetAddress parseInetAddress(String address) throws UnknownHostException {
        if (address.matches("\\d{1,3}(\\.\\d{1,3}){3}")) {
            byte[] bytes = new byte[4];
            String[] parts = address.split("\\.");
            for (int i = 0; i < 4; i++) {
                int value = Integer.parseInt(parts[i]);
                if (value > 255) {
                    throw new UnknownHostException(address);
                }
                bytes[i] = (byte) value;
            }
            return InetAddress.getByAddress(bytes);
        }
        // Starts with a hex digit or ':' and holds a ':', so it is parsed as an IPv6 literal.
        if (address.matches("[0-9a-fA-F:.]*:[0-9a-fA-F:.]*")) {
            return InetAddress.getByName(address);
        }
        throw new UnknownHostException(address);
    }

    /**
     * Algorithm names joined by '-', with at least one encryption algorithm; PRFs belong to IKE
     * proposals only, (no)esn to ESP proposals only.
     */
    public static boolean isProposalValid(boolean ike, String proposal) {
        boolean encryption = false;
        for (String name : proposal.split("-", -1)) {
            encryption |= ENCRYPTION.contains(name);
            if (!ENCRYPTION.contains(name) && !OTHERS.contains(name)
                    && !(ike ? IKE_ONLY : ESP_ONLY).contains(name)) {
                return false;
            }
        }
        return encryption;
    }
}
