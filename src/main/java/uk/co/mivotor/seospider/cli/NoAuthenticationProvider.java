/*
 * Answers every authentication request from the crawler by logging a warning that names the
 * resource and the auth type, then returning credentials with an empty user name and an empty
 * password instead of asking anyone.
 */
package uk.co.mivotor.seospider.cli;

import java.net.PasswordAuthentication;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.auth.AuthRequester;
import seo.spider.auth.AuthType;
import seo.spider.auth.AuthenticationProvider;

public class NoAuthenticationProvider implements AuthenticationProvider {

    private static final Logger logger = LogManager.getLogger(NoAuthenticationProvider.class.getName());

    @Override
    public PasswordAuthentication getPasswordAuthentication(AuthRequester requester, String resource, AuthType receivedAuthType, boolean isConnectedToProxy) {
        String msg = String.format("No authentication details for url '%s': %s", resource, receivedAuthType.toString());
        logger.warn(msg);
        return new PasswordAuthentication("", "".toCharArray());
    }
}
