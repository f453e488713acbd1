package seo.spider.auth;

import java.net.PasswordAuthentication;

/**
 * Asks the user for the credentials a page's server or proxy requires.
 */
public interface AuthenticationHandler {
    /**
     * @return the credentials entered, or null when the user declined
     */
    PasswordAuthentication requestAuthentication(WebPageInfo webPageInfo, String prompt, AuthScheme authScheme, boolean isForProxy);
}
