/*
 * Reasons a URL is left out of reporting, each carrying a user-facing description that names the
 * setting responsible.
 */
package seo.spider.results;

public enum UnprocessableReason
{
	NO_INDEX("Respect noindex is configured which means this URL is not reported in the SEO Spider"),
	CANONICALISED("Respect canonicals is configured which means this URL is not reported in the SEO Spider"),
	NOT_FIRST_PAGE("Respect Next/Prev is configured which means this URL is not reported in the SEO Spider"),
	BLOCKED_BY_ROBOTS("Robots Settings is configured to Respect robots.txt and this URL is blocked"),

	NONE("");
	
	private String mDescription;
	
	UnprocessableReason(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}
}
