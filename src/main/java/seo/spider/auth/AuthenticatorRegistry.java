package seo.spider.auth;

import java.net.PasswordAuthentication;

import seo.spider.config.SpiderConfig;

/**
 * Installs the crawl's authenticator: the stored credentials of the config are tried first, then
 * the given provider is asked.
 */
public final class AuthenticatorRegistry {

    private AuthenticatorRegistry() {
    }

    public static void register(SpiderConfig config, AuthenticationProvider provider) {
        SeoAuthenticator.install(config, new ProviderPrompt(provider));
    }

    private static final class ProviderPrompt implements AuthenticationPrompt {
        private final AuthenticationProvider provider;

        private ProviderPrompt(AuthenticationProvider provider) {
            this.provider = provider;
        }

        @Override
        public PasswordAuthentication requestCredentials(AuthenticationResponseHistory history, String requestUrl,
                AuthenticationRequestData requestData, boolean isProxy) {
            // The prompt is not told the challenge's scheme
            return provider.getPasswordAuthentication(isProxy ? AuthRequester.PROXY : AuthRequester.SERVER,
                    requestUrl, AuthType.UNKNOWN, isProxy);
        }
    }
}
