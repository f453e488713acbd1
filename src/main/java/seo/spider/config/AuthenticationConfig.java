/*
 * Groups two in-memory authentication stores: cookie logins keyed by site, and standard user name
 * and password credentials. Both are created empty with this object.
 */
package seo.spider.config;

public class AuthenticationConfig {

	private final SpiderCookieAuthConfig cookieConfig;
	private final StandardsAuthConfig authDataConfig;

	public AuthenticationConfig() {
		cookieConfig = new SpiderCookieAuthConfig();
		authDataConfig = new StandardsAuthConfig();
	}

	public SpiderCookieAuthConfig getCookieConfig() {
		return cookieConfig;
	}
	
	public StandardsAuthConfig getAuthDataConfig() {
		return authDataConfig;
	}
}
