package com.ralvira.http;

/**
 * An encrypted request or answer: Base64 data, the wrapped key and a signature.
 */
public class Message {

    private String data;
    private String key;
    private String signature;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    @Override
    public String toString() {
        return data + "." + key + "." + signature;
    }
}
