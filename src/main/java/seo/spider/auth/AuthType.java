package seo.spider.auth;

import java.util.Locale;

/**
 * The authentication scheme a server or proxy asked for.
 */
public enum AuthType {
    BASIC,
    DIGEST,
    NTLM,
    NEGOTIATE,
    KERBEROS,
    UNKNOWN;

    /** The type for a scheme name as the HTTP challenge gives it ("Basic", "Digest"...), else UNKNOWN. */
    public static AuthType fromScheme(String scheme) {
        if (scheme != null) {
            for (AuthType type : values()) {
                if (type.name().equals(scheme.trim().toUpperCase(Locale.ROOT))) {
                    return type;
                }
            }
        }
        return UNKNOWN;
    }
}
