/*
 * Resolves a protocol-relative value with UrlOperations.resolveProtocolRelative, then accepts it
 * if java.net.URL can build it; a value with no scheme or an unknown one throws
 * MalformedURLException and fails.
 */
package uk.co.mivotor.seospider.structured.data.validation.validators;

import java.net.MalformedURLException;
import java.net.URL;

import seo.spider.url.UrlOperations;

public class UrlValidator extends TypeValidator {
    UrlValidator() {
        super("URL");
    }

    @Override
    public boolean matches(String value, boolean caseSensitive) {
        boolean result = false;
        try {
            new URL(UrlOperations.resolveProtocolRelative(value));
            result = true;
        } catch (MalformedURLException e) {
        }
        return result;
    }
}
