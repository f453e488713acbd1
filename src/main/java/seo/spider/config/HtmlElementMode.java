/*
 * The mode held by HtmlElementListsConfig, which defaults to EXCLUDE.
 */
package seo.spider.config;

public enum HtmlElementMode {
	INCLUDE,
	EXCLUDE,

}
