package com.ralvira.utility;

import com.ralvira.crypt.Encryption;
import com.ralvira.http.Message;

import java.io.File;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class YmGate {
    private static String licensePath;
    Encryption encryption = null;
    File certificateFile;

    public YmGate(String licensePath) {

        certificateFile = new File(licensePath);

        if (certificateFile.exists()) {
            YmGate.licensePath = certificateFile.getAbsolutePath();
        }

        if (YmGate.licensePath != null) {
            encryption = new Encryption(YmGate.licensePath);
        }

    }

    public String decrypt(String data) {
        String result = "";
        Message message = null;

        try {
			String[] messages = data.split("\\.");
            message = new Message();
            message.setData(messages[0]);
            message.setKey(messages[1]);
            message.setSignature(messages[2]);
            result = encryption.decrypt(message.getData(), message.getKey());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public String decryptOld(String data) {
        String result = "";
        Message message = null;

        try {
            JSONObject json = new JSONObject(data);
            message = new Message();
            message.setData(json.getString("data"));
            message.setKey(json.getString("key"));
            message.setSignature(json.getString("signature"));
            result = encryption.decrypt(message.getData(), message.getKey());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    public String encrypt(String data, String certificateId) {
        String result = "";
        Message message = encryption.encrypt(data, certificateId);

        message.setSignature(UUID.randomUUID().toString());

        result = message.toString();
        return result;
    }

    public Date getCertificateExpireDate() {
        return encryption.getCertificateExpireDate();
    }

    public void updateCertificate(String licensePath) {
        certificateFile = new File(licensePath);

        if (certificateFile.exists()) {
            YmGate.licensePath = certificateFile.getAbsolutePath();
        }

        if (YmGate.licensePath != null) {
            encryption = new Encryption(YmGate.licensePath);
        }
    }
}
