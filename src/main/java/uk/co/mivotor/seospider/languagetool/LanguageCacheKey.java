/*
 * Builds a cache key: the tag, a colon, then the text's SHA-256 hex digest.
 */
package uk.co.mivotor.seospider.languagetool;

import org.apache.commons.codec.digest.DigestUtils;

public class LanguageCacheKey {

    public static String hashKey(String text, String tag) {
        return tag + ":" + DigestUtils.sha256Hex(text);
    }

}
