/*
 * Encodes a URL by passing its file and fragment through encode, which scans by code point.
 * Letters, digits and reserved ASCII pass through, and a "%" followed by two hex digits stays.
 * Everything else becomes the %XX escapes of its UTF-8 bytes.
 */
package uk.co.mivotor.utils.urlutil;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Percent-encodes the characters a URL may not hold as they are (spaces, non-ASCII, ...),
 * leaving escapes already present as they are.
 */
public final class URLCodec {

    private static final String ALLOWED = "-._~:/?#[]@!$&'()*+,;=";
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    private URLCodec() {
    }

    public static URL encodeUrl(URL url) throws MalformedURLException {
        // getFile includes the query, so the query is encoded along with the path.
        String file = encode(url.getFile());
        String ref = url.getRef() == null ? "" : "#" + encode(url.getRef());
        return URLFactory.createURL(url.getProtocol(), url.getHost(), url.getPort(), file + ref);
    }

    /** Encodes what a URL part may not hold; "%" starting a valid escape is kept. */
    public static String encode(String text) {
        StringBuilder out = new StringBuilder(text.length() + 16);
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int len = Character.charCount(cp);
            if (cp == '%') {
                if (i + 2 < text.length() && isHex(text.charAt(i + 1)) && isHex(text.charAt(i + 2))) {
                    out.append('%');
                } else {
                    // A stray "%", as in "100%" or "%zz", becomes "%25" so it cannot be read as an
                    // escape.
                    out.append("%25");
                }
            } else if (cp < 128 && (Character.isLetterOrDigit(cp) || ALLOWED.indexOf(cp) >= 0)) {
                out.append((char) cp);
            } else {
                for (byte b : new String(Character.toChars(cp)).getBytes(StandardCharsets.UTF_8)) {
                    // The mask keeps negative bytes in range: "é" gives the bytes C3 A9, written
                    // "%C3%A9", and a space gives "%20".
                    out.append('%').append(HEX[(b >> 4) & 0xF]).append(HEX[b & 0xF]);
                }
            }
            i += len;
        }
        return out.toString();
    }

    /** Upper-cases the hex digits of every percent escape: "%2f" becomes "%2F". */
    public static String uppercasePercentEncoding(String text) {
        if (text == null || text.indexOf('%') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text);
        for (int i = 0; i + 2 < out.length(); i++) {
            if (out.charAt(i) == '%' && isHex(out.charAt(i + 1)) && isHex(out.charAt(i + 2))) {
                out.setCharAt(i + 1, Character.toUpperCase(out.charAt(i + 1)));
                out.setCharAt(i + 2, Character.toUpperCase(out.charAt(i + 2)));
                // Skips the two digits just fixed, so "%2f%3a" is handled as two escapes.
                i += 2;
            }
        }
        return out.toString();
    }

    static boolean isHex(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'f') || (c >= 'A' && c <= 'F');
    }
}
