/*
 * STAND-IN for the Google sign-in (OAuth consent in a browser, stored credentials), which is not
 * rebuilt. Every attempt to sign in is refused with an IOException, which the callers already
 * report as a failed connection.
 */
package uk.co.mivotor.utils.google.service;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.function.Consumer;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.http.HttpTransport;

public class GoogleServiceAuthoriser {

    public static final String NOT_AVAILABLE = "Google sign-in is not available in this build";

    public GoogleServiceAuthoriser(HttpTransport transport, String clientSecretsResource, Collection<String> scopes) {
    }

    public Credential connect(File dataStoreDir, Consumer<String> browserCallback) throws IOException {
        throw new IOException(NOT_AVAILABLE);
    }
}
