package com.raldalin.jaidbusiness.base;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Request signing. Every call to the server carries JiRuiSign = sha256_HMAC(signed string, key).
 */
public class AESUtils {

    /**
     * The app's signing secret, shared with the server. A placeholder, like the app id in
     * Constant.getHeaderMap.
     */
    public static final String key = "YOUR_APP_SECRET";

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * HmacSHA256 of message (UTF-8) keyed with secret (UTF-8), as 64 lower-case hex digits.
     * A null message signs as the empty string.
     */
    public static String sha256_HMAC(String message, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            byte[] digest = mac.doFinal((message == null ? "" : message).getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                builder.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException | InvalidKeyException e) {
            // Every Java and Android runtime ships HmacSHA256, and any non-empty key is valid.
            throw new IllegalStateException("HmacSHA256 unavailable", e);
        }
    }
}
