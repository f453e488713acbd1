/*
 * Receives the user name and password entered in an authentication prompt.
 */
package seo.spider.auth;

public interface AuthenticationCredentialsSink {

    public void setUserName(String userName);

    public void setPassword(String password);

}
