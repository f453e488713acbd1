/*
 * Mutable holder for one host's user name, password as a char array, and host.
 */
package seo.spider.config;

public class AuthCredentials{
	
	private String userName;
	private char[] password;
	private String host;
	
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setPassword(char[] password) {
		// Keeps the caller's array itself, so later changes to that array show here.
		this.password = password;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getUserName() {
		return userName;
	}

	public char[] getPassword() {
		return password;
	}

	public String getHost() {
		return host;
	}

	@Override
	public String toString() {
		// Reports only whether a user name and a non-empty password are set, plus the host, never
		// their contents.
		return "StandardsAuthData[mUserNameIsSet=" + (userName != null && !userName.isEmpty()) + 
				", mPasswordIsSet=" + (password != null && password.length > 0) + 
				", mHost=" + host + "]";
	}
}
