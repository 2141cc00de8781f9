package com.evtedor.jana;

import com.ralvira.crypt.Encryption;
import com.ralvira.http.Message;

import org.bouncycastle.x509.X509V1CertificateGenerator;
import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class TransportTest extends AppTestBase {

    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void encryptsRequestsForTheCertificateAndDecryptsAnswers() throws Exception {
        KeyPair server = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        long now = System.currentTimeMillis();
        bridge.storeCertificate(pem(server, new Date(now - DAY), new Date(now + 365 * DAY)));
        bridge.updateFirstLaunchStatus();
        assertFalse(new JSONObject(bridge.getAppDetails()).getBoolean("certificate_expire"));

        String request = "{\"user_id\":1,\"name\":\"Asha\"}";
        String[] parts = bridge.encryptRequest(request).split("\\.");
        assertEquals(3, parts.length);
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, server.getPrivate());
        SecretKeySpec key = new SecretKeySpec(rsa.doFinal(Base64.getDecoder().decode(parts[1])), "AES");
        Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, key);
        assertEquals(request, new String(aes.doFinal(Base64.getDecoder().decode(parts[0])), StandardCharsets.UTF_8));

        String answer = "{\"status\":\"ok\"}";
        aes.init(Cipher.ENCRYPT_MODE, key);
        String data = Base64.getEncoder().encodeToString(aes.doFinal(answer.getBytes(StandardCharsets.UTF_8)));
        assertEquals(answer, bridge.decryptResponse(data + "." + parts[1] + ".signed"));

        bridge.storeCertificate(pem(server, new Date(now - 30 * DAY), new Date(now - DAY)));
        assertTrue(new JSONObject(bridge.getAppDetails()).getBoolean("certificate_expire"));
    }

    @Test
    public void decryptsOnlyUnderKeysItWrapped() throws Exception {
        File certificate = new File(activity.getFilesDir(), "test.crt");
        long now = System.currentTimeMillis();
        Files.write(certificate.toPath(), pem(KeyPairGenerator.getInstance("RSA").generateKeyPair(),
                new Date(now - DAY), new Date(now + DAY)).getBytes(StandardCharsets.US_ASCII));
        Encryption own = new Encryption(certificate.getPath());
        Message message = own.encrypt("{\"a\":1}", "0123456789abcdef");
        assertEquals("{\"a\":1}", own.decrypt(message.getData(), message.getKey()));
        assertEquals("", new Encryption(certificate.getPath()).decrypt(message.getData(), message.getKey()));
    }

    @SuppressWarnings("deprecation")
    private static String pem(KeyPair keys, Date from, Date to) throws Exception {
        X509V1CertificateGenerator generator = new X509V1CertificateGenerator();
        X500Principal name = new X500Principal("CN=api.example");
        generator.setSerialNumber(BigInteger.valueOf(from.getTime()));
        generator.setIssuerDN(name);
        generator.setSubjectDN(name);
        generator.setNotBefore(from);
        generator.setNotAfter(to);
        generator.setPublicKey(keys.getPublic());
        generator.setSignatureAlgorithm("SHA256WithRSAEncryption");
        X509Certificate certificate = generator.generate(keys.getPrivate());
        return "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(certificate.getEncoded())
                + "\n-----END CERTIFICATE-----\n";
    }
}
