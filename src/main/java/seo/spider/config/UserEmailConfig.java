/*
 * Persists the user's email address under one preference key for UserEmailDataAccess callers. It
 * reads as an empty string until set, and null values are not stored.
 */
package seo.spider.config;

import uk.co.mivotor.utils.utils.UserEmailDataAccess;

public class UserEmailConfig implements UserEmailDataAccess {
	
	private PreferenceStore persistentConfig;
	
	public UserEmailConfig(final PreferenceStore persistentConfig){
		this.persistentConfig = persistentConfig;
	}
	
	public void setUserEmail(final String email) {
		persistentConfig.setString("user.email", email);
	}
	
	public String getUserEmail() {
		return persistentConfig.getString("user.email", "");
	}
	
}
