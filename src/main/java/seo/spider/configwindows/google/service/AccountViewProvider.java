/*
 * Creates a new account view each time it is asked.
 */
package seo.spider.configwindows.google.service;

public interface AccountViewProvider {

	AccountView createAccountView();
}
