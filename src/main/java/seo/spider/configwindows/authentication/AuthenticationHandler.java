/*
 * Answers an engine authentication challenge by asking SeoAuthenticator for credentials. When a
 * user name is given, the credentials are saved to the configuration's auth data with the
 * challenge's host, and the challenge is answered. Otherwise the challenge is cancelled. A
 * malformed challenge URL cancels the challenge and rethrows to the caller.
 */
package seo.spider.configwindows.authentication;

import com.teamdev.jxbrowser.net.callback.AuthenticateCallback;

import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

import seo.spider.auth.SeoAuthenticator;
import seo.spider.config.AuthCredentials;
import seo.spider.config.SpiderConfig;

/** Prompt user for authentication credentials & record these. */
@SuppressWarnings({"checkstyle:VisibilityModifier", "checkstyle:DesignForExtension"})
class AuthenticationHandler {

    /** Prompt user for credentials & record these. */
    static void authenticate(AuthenticateCallback.Params params, AuthenticateCallback.Action action, SpiderConfig config)
            throws MalformedURLException {
        try {
            // Parsed first, so a malformed URL fails before the user is prompted.
            URL url = new URL(params.url());
            // The prompt gets the host, port, scheme and URL of the challenge, a null address and
            // an empty prompt string, and is flagged as a proxy or server request.
            PasswordAuthentication passAuth = SeoAuthenticator.requestPasswordAuthentication(
                    params.hostPort().host().value(),
                    null,
                    params.hostPort().port().value(),
                    url.getProtocol(),
                    "",
                    params.scheme(),
                    url,
                    params.isProxy() ? Authenticator.RequestorType.PROXY : Authenticator.RequestorType.SERVER);
            // An empty user name is treated as a refusal: nothing is stored and the challenge is
            // cancelled.
            if (!passAuth.getUserName().isEmpty()) {
                AuthCredentials authCredential = new AuthCredentials();
                authCredential.setUserName(passAuth.getUserName());
                authCredential.setPassword(passAuth.getPassword());
                authCredential.setHost(params.hostPort().host().value());
                config.getSystemConfig().getAuthConfig().getAuthDataConfig().add(authCredential);
                // The password char array is converted to a String, the form the engine's callback
                // takes.
                action.authenticate(passAuth.getUserName(), new String(passAuth.getPassword()));
            } else {
                action.cancel();
            }
        } catch (MalformedURLException ex) {
            // Cancelling before rethrowing means the engine's request is answered even though the
            // caller only logs the exception.
            action.cancel();
            throw ex; // caller deals with Exception
        }
    }
}
