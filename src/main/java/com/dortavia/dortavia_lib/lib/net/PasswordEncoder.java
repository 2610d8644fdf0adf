package com.dortavia.dortavia_lib.lib.net;

import java.security.MessageDigest;

/**
 * Encodes a password before it leaves the device: lower-case hex SHA-256 of its UTF-8 bytes.
 */
public class PasswordEncoder {

    public static String encode(String password) {
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
