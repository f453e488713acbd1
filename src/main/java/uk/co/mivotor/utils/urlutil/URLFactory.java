package uk.co.mivotor.utils.urlutil;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;

/**
 * Makes {@link URL}s in one place (the URL constructors are deprecated in the JDK).
 */
public final class URLFactory {

    private URLFactory() {
    }

    @SuppressWarnings("deprecation")
    public static URL createURL(String spec) throws MalformedURLException {
        if (spec == null) {
            throw new MalformedURLException("null url");
        }
        return new URL(spec);
    }

    @SuppressWarnings("deprecation")
    public static URL createURL(URL context, String spec) throws MalformedURLException {
        return new URL(context, spec);
    }

    @SuppressWarnings("deprecation")
    public static URL createURL(String protocol, String host, int port, String file) throws MalformedURLException {
        return new URL(protocol, host, port, file);
    }

    /** For parts taken from a URL that is already valid: no checked exception. */
    public static URL createURLSafeFile(String protocol, String host, int port, String file) {
        try {
            return createURL(protocol, host, port, file);
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static URL createURL(URI uri) throws MalformedURLException {
        return uri.toURL();
    }
}
