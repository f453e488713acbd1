/*
 * Makes the display form in two passes. First, the host between "://" and the next separator is
 * turned from punycode into Unicode. Then runs of percent escapes for bytes 0x80 and up are
 * decoded as UTF-8. Each pass returns its input as it was when it cannot decode it.
 */
package uk.co.mivotor.utils.urlutil;

import java.io.ByteArrayOutputStream;
import java.net.IDN;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Turns an encoded URL into the form shown to the user: escapes of non-ASCII characters are
 * decoded (when they are valid UTF-8) and an internationalised host is shown in Unicode.
 * Escapes of ASCII characters stay, as decoding them could change the URL's meaning.
 */
public final class DisplayURL {

    private DisplayURL() {
    }

    public static String makeDisplayUrl(String encodedUrl) {
        if (encodedUrl == null || encodedUrl.isEmpty()) {
            return encodedUrl;
        }
        return decodeNonAscii(unicodeHost(encodedUrl));
    }

    private static String unicodeHost(String url) {
        int schemeEnd = url.indexOf("://");
        if (schemeEnd < 0) {
            return url;
        }
        int hostStart = schemeEnd + 3;
        int hostEnd = hostStart;
        // The host ends at the first "/", "?", "#" or ":", so a port or path stays outside it.
        while (hostEnd < url.length() && "/?#:".indexOf(url.charAt(hostEnd)) < 0) {
            hostEnd++;
        }
        String host = url.substring(hostStart, hostEnd);
        // Only hosts with an ACE label need converting, so all others skip IDN.
        if (!host.contains("xn--")) {
            return url;
        }
        try {
            return url.substring(0, hostStart) + IDN.toUnicode(host) + url.substring(hostEnd);
        } catch (IllegalArgumentException e) {
            return url;
        }
    }

    private static String decodeNonAscii(String url) {
        StringBuilder out = new StringBuilder(url.length());
        int i = 0;
        while (i < url.length()) {
            // Consecutive escapes are gathered into one byte run because one character can span
            // several bytes: "%C3%A9" decodes to "é".
            if (isHighEscape(url, i)) {
                int start = i;
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                while (isHighEscape(url, i)) {
                    bytes.write(Integer.parseInt(url.substring(i + 1, i + 3), 16));
                    i += 3;
                }
                try {
                    out.append(StandardCharsets.UTF_8.newDecoder()
                            .onMalformedInput(CodingErrorAction.REPORT)
                            .onUnmappableCharacter(CodingErrorAction.REPORT)
                            .decode(ByteBuffer.wrap(bytes.toByteArray())));
                } catch (CharacterCodingException e) {
                    // Invalid UTF-8, such as a lone "%C3", is copied back as the original escapes.
                    out.append(url, start, i);
                }
            } else {
                out.append(url.charAt(i++));
            }
        }
        return out.toString();
    }

    private static boolean isHighEscape(String s, int i) {
        // Escapes below 0x80, such as "%2F", do not count here and stay encoded.
        return i + 2 < s.length() && s.charAt(i) == '%' && URLCodec.isHex(s.charAt(i + 1))
                && URLCodec.isHex(s.charAt(i + 2)) && Integer.parseInt(s.substring(i + 1, i + 3), 16) >= 0x80;
    }
}
