/*
 * Hands out the Search Console service used by callers, which is always the asynchronous
 * single-thread wrapper.
 */
package seo.spider.google.searchconsole.service;

import com.google.api.services.searchconsole.v1.SearchConsole;

public class SearchConsoleServiceFactory {

	public static SearchConsoleService create(SearchConsole searchConsole) {
		return new AsyncSearchConsoleService(searchConsole);
	}

}
