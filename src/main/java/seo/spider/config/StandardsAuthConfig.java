/*
 * Holds user name and password credentials in memory. Entries are only appended, and callers get a
 * read-only view.
 */
package seo.spider.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Use to hold standard authentication data
 *
 */
public class StandardsAuthConfig {
	private final List<AuthCredentials> authDataList = new ArrayList<>();
	
	public void add(AuthCredentials authData){
		authDataList.add(authData);
	}
	
	public List<AuthCredentials> getAll() {
		return Collections.unmodifiableList(authDataList);
	}
}
