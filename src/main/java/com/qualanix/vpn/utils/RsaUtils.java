/*
 * Provides RSA helpers on the standard Java crypto API. They cover key pair generation with
 * DER-encoded keys, PKCS#1 v1.5 encryption and decryption over raw key bytes, and variants that
 * take Base64 key strings and return Base64 text. There is also SHA256withRSA signing. Public keys
 * are read as X.509 bytes and private keys as PKCS#8, the encodings getPublicKey and getPrivateKey
 * return, so a pair from generateRSAKeyPair can feed the other methods directly.
 */
package com.qualanix.vpn.utils;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RsaUtils {

    public static final String RSA = "RSA";
    /**
     * Each call handles a single RSA block: doFinal accepts at most the key size in bytes minus
     * 11, for example 245 bytes for a 2048-bit key, and throws on longer input.
     */
    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";

    public static byte[] encryptByPublicKey(byte[] data, byte[] publicKey) throws Exception {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey key = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * Reverses encryptByPublicKey with the matching private key; a wrong key or corrupted data
     * makes doFinal throw BadPaddingException.
     */
    public static byte[] decryptByPrivateKey(byte[] data, byte[] privateKey) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKey);
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PrivateKey key = keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }

    /**
     * keyLength is in bits, and the provider may reject sizes it does not support.
     */
    public static KeyPair generateRSAKeyPair(int keyLength) throws NoSuchAlgorithmException {
        final KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA);
        kpg.initialize(keyLength);
        return kpg.genKeyPair();
    }

    public static byte[] getPublicKey(KeyPair keyPair) {
        return keyPair.getPublic().getEncoded();
    }

    public static byte[] getPrivateKey(KeyPair keyPair) {
        return keyPair.getPrivate().getEncoded();
    }

    /**
     * The key string is Base64-decoded and the content turned into bytes with the platform default
     * charset. The receiver must use the same charset, and because of DEFAULT the Base64 output
     * contains line breaks.
     */
    public static String PublicKeyEncrypt(String content, String publicKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(android.util.Base64.decode(publicKeyStr.getBytes(), android.util.Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PublicKey key = keyFactory.generatePublic(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedData = cipher.doFinal(content.getBytes());
        return android.util.Base64.encodeToString(encryptedData, android.util.Base64.DEFAULT);
    }

    /**
     * Despite decoding a private key, this encrypts rather than decrypts. The result can be
     * recovered only with the matching public key, and its string encoding follows the same rules
     * as PublicKeyEncrypt.
     */
    public static String PrivateKey(String content, String privateKeyStr) throws Exception {
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(android.util.Base64.decode(privateKeyStr.getBytes(), android.util.Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PrivateKey key = keyFactory.generatePrivate(keySpec);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] encryptedData = cipher.doFinal(content.getBytes());
        return android.util.Base64.encodeToString(encryptedData, android.util.Base64.DEFAULT);
    }

    /**
     * 对内容进行 SHA256 签名
     * @param content 签名的内容
     * @param privateKeyString 签名用的私钥
     * @return 产生的 SHA256 签名
     * @throws Exception 签名过程中的各种异常
     */
    public static byte[] RsaSignSha256(String content, String privateKeyString) throws Exception {
        // Unlike the string encrypt helpers, the signature bytes are returned raw, with a length
        // equal to the key size in bytes.
        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(android.util.Base64.decode(privateKeyString.getBytes(), android.util.Base64.DEFAULT));
        KeyFactory keyFactory = KeyFactory.getInstance(RSA);
        PrivateKey key = keyFactory.generatePrivate(keySpec);
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(content.getBytes());
        return signature.sign();
    }

}
