package seo.spider.auth;

import java.net.PasswordAuthentication;

/**
 * Supplies credentials when a crawled resource asks for authentication and none stored fit.
 */
public interface AuthenticationProvider {

    PasswordAuthentication getPasswordAuthentication(AuthRequester requester, String resource, AuthType receivedAuthType, boolean isConnectedToProxy);
}
