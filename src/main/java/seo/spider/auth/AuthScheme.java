package seo.spider.auth;

/**
 * The HTTP authentication scheme of a challenge, as shown to the user when asked for credentials.
 */
public enum AuthScheme {
    BASIC("Basic"),
    DIGEST("Digest"),
    NTLM("NTLM"),
    NEGOTIATE("Negotiate"),
    UNKNOWN("");

    private final String displayName;

    AuthScheme(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** The scheme for a challenge's scheme name ("Basic", "digest"...), else UNKNOWN. */
    public static AuthScheme fromName(String name) {
        if (name != null) {
            for (AuthScheme scheme : values()) {
                if (scheme != UNKNOWN && scheme.displayName.equalsIgnoreCase(name.trim())) {
                    return scheme;
                }
            }
        }
        return UNKNOWN;
    }
}
