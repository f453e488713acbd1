/*
 * Obtains credentials for a host or proxy challenge, given the per-host prompt history.
 */
package seo.spider.auth;

import java.net.PasswordAuthentication;

public interface AuthenticationPrompt {

    public PasswordAuthentication requestCredentials(AuthenticationResponseHistory history, String requestUrl,
        AuthenticationRequestData requestData, boolean isProxy);

}
