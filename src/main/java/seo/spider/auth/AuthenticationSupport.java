package seo.spider.auth;

import java.net.PasswordAuthentication;

import seo.spider.config.SpiderConfig;

/**
 * Installs the crawl's authenticator with a prompt that asks the user through an
 * {@link AuthenticationHandler}: stored credentials are tried first, and a host whose last prompt
 * was cancelled is not asked again.
 */
public final class AuthenticationSupport {

    private AuthenticationSupport() {
    }

    public static void install(SpiderConfig config, AuthenticationHandler handler) {
        SeoAuthenticator.install(config, new HandlerPrompt(handler));
    }

    private static final class HandlerPrompt implements AuthenticationPrompt {
        private final AuthenticationHandler handler;

        private HandlerPrompt(AuthenticationHandler handler) {
            this.handler = handler;
        }

        @Override
        public PasswordAuthentication requestCredentials(AuthenticationResponseHistory history, String requestUrl,
                AuthenticationRequestData requestData, boolean isProxy) {
            PasswordAuthentication credentials = null;
            if (history.canPrompt(requestData)) {
                credentials = handler.requestAuthentication(new WebPageInfo(requestUrl, requestData.getHost()), requestUrl,
                        AuthScheme.UNKNOWN, isProxy);
                history.recordCancelled(requestData, credentials == null);
            }
            return credentials != null ? credentials : new PasswordAuthentication("", new char[0]);
        }
    }
}
