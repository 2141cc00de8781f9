package com.ralvira.crypt;

import com.ralvira.http.Message;

import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts requests for the server holding the X.509 certificate's private key: the data with a
 * one-off AES key, that key with the certificate's RSA public key. The answer comes back under
 * the same wrapped key, so each wrapped key is remembered with its raw key.
 */
public class Encryption {

    private static final String AES = "AES/ECB/PKCS5Padding";
    private static final String RSA = "RSA/ECB/PKCS1Padding";

    private X509Certificate certificate;
    private final Map<String, String> keys = new HashMap<String, String>();

    public Encryption(String certificatePath) {
        try (InputStream in = new FileInputStream(certificatePath)) {
            certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Date getCertificateExpireDate() {
        return certificate.getNotAfter();
    }

    public Message encrypt(String data, String key) {
        Message message = new Message();
        try {
            Cipher aes = Cipher.getInstance(AES);
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
            Cipher rsa = Cipher.getInstance(RSA);
            rsa.init(Cipher.ENCRYPT_MODE, certificate.getPublicKey());
            String wrappedKey = Base64.getEncoder().encodeToString(rsa.doFinal(key.getBytes(StandardCharsets.UTF_8)));
            message.setData(Base64.getEncoder().encodeToString(aes.doFinal(data.getBytes(StandardCharsets.UTF_8))));
            message.setKey(wrappedKey);
            keys.put(wrappedKey, key);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return message;
    }

    /**
     * Decrypts Base64 AES data under the raw key behind a wrapped key this Encryption made; an
     * unknown key gives "".
     */
    public String decrypt(String data, String key) {
        String rawKey = keys.get(key);
        if (rawKey == null) {
            return "";
        }
        try {
            Cipher aes = Cipher.getInstance(AES);
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(rawKey.getBytes(StandardCharsets.UTF_8), "AES"));
            return new String(aes.doFinal(Base64.getDecoder().decode(data)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
