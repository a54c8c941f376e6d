/*
 * Encrypts and decrypts text with AES in CBC mode, giving Base64 text. encrypt uses the class's
 * own key and IV, while decrypt takes them from the caller. Both build a new Cipher on each call,
 * so no cipher state is shared between calls or threads.
 */
package com.sydelix.lcm.base.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with Base64 text. Key and IV are the caller's strings as UTF-8 bytes,
 * zero-padded or cut to 16 bytes.
 */
public class AESOperator {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String S_KEY = "YOUR_CS_AES_KEY";
    private static final String IV_PARAMETER = "YOUR_CS_AES_IV";

    private static AESOperator instance;

    private AESOperator() {
    }

    public static synchronized AESOperator getInstance() {
        if (instance == null) {
            instance = new AESOperator();
        }
        return instance;
    }

    public String encrypt(String text) throws Exception {
        return encrypt(text, S_KEY, IV_PARAMETER);
    }

    private static String encrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
        // NO_WRAP keeps the Base64 output on a single line, with no line breaks.
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    public static String decrypt(String text, String key, String iv) throws Exception {
        Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
        // DEFAULT decoding also accepts input that contains line breaks. A wrong key or IV usually
        // makes doFinal throw a padding exception rather than return bad text.
        return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, new SecretKeySpec(bytes16(key), "AES"), new IvParameterSpec(bytes16(iv)));
        return cipher;
    }

    private static byte[] bytes16(String s) {
        // Pads with zeros or cuts to 16 bytes, which gives AES-128. For example, a 10-byte string
        // gets six zero bytes added, and a 20-byte string keeps only its first 16 bytes.
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }
}
