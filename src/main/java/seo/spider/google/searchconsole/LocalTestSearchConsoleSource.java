/*
 * Test source whose getSiteUrl returns the server root instead of the test data folder, so its
 * verified site and new account configs use that root.
 */
package seo.spider.google.searchconsole;

import seo.spider.google.api.ApiServiceLifecycle;

public class LocalTestSearchConsoleSource extends TestSearchConsoleSource {

	public LocalTestSearchConsoleSource(ApiServiceLifecycle listener) {
		super(listener);
	}

	private static String baseUrl = "http://localhost:1234/";

	@Override
	public final String getSiteUrl() {
		return baseUrl;
	}

}
