/*
 * Answers challenges for Java's default authenticator during a crawl. The constructor seeds the
 * history with the configured site credentials, keyed by host. getPasswordAuthentication either
 * returns empty credentials or handles site authentication and the configured proxy. In those
 * cases it hands out the host's stored credentials one at a time per requesting URL, and asks the
 * prompt once they are used up. The prompt is static and shared by every instance.
 */
package seo.spider.auth;

import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderProxyConfig;
import seo.spider.config.AuthCredentials;

public class SeoAuthenticator extends Authenticator {

    private final static Logger logger = LogManager.getLogger(SeoAuthenticator.class.getName());
    /**
     * Set only by the two-argument install; the one-argument install keeps whichever prompt was
     * set before.
     */
    private static AuthenticationPrompt prompt;
    private SpiderConfig config;
    private AuthenticationResponseHistory history;
    /**
     * Per requesting URL, the stored credentials already returned for it, so a repeated challenge
     * on one URL moves on to the next credential.
     */
    private Map<String, List<PasswordAuthentication>> requestedUrls;

    private SeoAuthenticator(SpiderConfig config) {
        this.config = config;
        this.history = new AuthenticationResponseHistory();

        for (AuthCredentials credentials : config.getSystemConfig().getAuthConfig().getAuthDataConfig()
                .getAll()) {
            final PasswordAuthentication credentialAuthentication = new PasswordAuthentication(credentials.getUserName(),
                    credentials.getPassword());
            history.addAuthentication(new AuthenticationRequestData(credentials.getHost()), credentialAuthentication);

        }

        requestedUrls = new HashMap<String, List<PasswordAuthentication>>();
    }

    public static void install(SpiderConfig config, AuthenticationPrompt prompt) {
        SeoAuthenticator.prompt = prompt;
        Authenticator.setDefault(new SeoAuthenticator(config));
    }

    public static void reset() {
        Authenticator.setDefault(null);
    }

    public static void install(SpiderConfig config) {
        Authenticator.setDefault(new SeoAuthenticator(config));
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        final boolean requestAuthentication = config.getCrawlConfig().getRequestAuthentication();
        final boolean requesterIsProxy = isProxyRequest();

        logger.debug(() -> "Requesting Host: " + getRequestingHost() + ", requestAuthentication: "
                + requestAuthentication + ", requesterIsProxy: " + requesterIsProxy);

        // Empty credentials are returned when site authentication is off and the challenge is not
        // from the proxy.
        PasswordAuthentication credential = new PasswordAuthentication("", "".toCharArray());

        if (requestAuthentication || requesterIsProxy) {
            credential = getCredentials(requesterIsProxy);
        }

        return credential;
    }

    /**
     * Example: a host with stored credentials A and B gets A on the first challenge for a URL, B
     * on the second and a prompt on the third. The prompted answer C is appended to the host list
     * but not to the URL's list, so a fourth challenge returns C and a fifth prompts again.
     */
    private PasswordAuthentication getCredentials(boolean requestIsProxy) {
        final AuthenticationRequestData requestData = new AuthenticationRequestData(getRequestingHost());

        List<PasswordAuthentication> authentications = history.getAuthentications(requestData);

        if (authentications != null) {
            logger.debug(() -> "We have a " + authentications.size() + " responses.");

            final List<PasswordAuthentication> uniqueResponses = getUrlHistory(getRequestingURL().toString());

            for (PasswordAuthentication authentication : authentications) {
                if (!uniqueResponses.contains(authentication)) {
                    uniqueResponses.add(authentication);
                    return authentication;
                }
            }
        }

        logger.debug("Asking user");

        return askUser(requestData, requestIsProxy);
    }

    private PasswordAuthentication askUser(AuthenticationRequestData requestData, boolean requestIsProxy) {
        final PasswordAuthentication authentication = prompt.requestCredentials(history, getRequestingURL()
                .toString(), requestData, requestIsProxy);
        // Whatever the prompt returns is stored for the host, so other URLs on that host can reuse
        // it.
        history.addAuthentication(requestData, authentication);
        return authentication;
    }

    private List<PasswordAuthentication> getUrlHistory(String url) {
        List<PasswordAuthentication> urlHistory = requestedUrls.get(url);
        if (urlHistory == null) {
            urlHistory = new LinkedList<>();
            requestedUrls.put(url, urlHistory);
        }
        return urlHistory;
    }

    private boolean isProxyRequest() {
        final SpiderProxyConfig proxyConfig = config.getSystemConfig().getProxyConfig();
        final boolean isProxyEnabled = proxyConfig.getProxySettings().isEnabled();
        // Exact string match between the requesting host and the configured proxy host; a proxy
        // reached by another name is treated as a site.
        final boolean isProxyHost = getRequestingHost().equals(proxyConfig.getProxySettings().getHost());

        return isProxyEnabled && isProxyHost;
    }
}
