/*
 * Serializable contract for reading and replacing an account name.
 */
package seo.spider.google.service;

import java.io.Serializable;

public interface GoogleServiceAccountConfig extends Serializable {

	abstract String getAccountName();
	
	abstract void setAccountName(String paramString);
}
