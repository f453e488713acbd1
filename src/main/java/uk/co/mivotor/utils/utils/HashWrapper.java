/*
 * Computes MD5 digests of bytes or of UTF-8 text and renders them as lowercase hex; null input is
 * hashed as empty input.
 */
package uk.co.mivotor.utils.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * MD5 hashes as lower case hex text.
 */
public class HashWrapper {

    public String getMD5Hash(byte[] bytes) {
        try {
            // A new MessageDigest per call means no digest state is shared between calls; MD5 is a
            // required Java algorithm, so the catch is not expected to run.
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes == null ? new byte[0] : bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getMD5Hash(String text) {
        return getMD5Hash(text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }
}
