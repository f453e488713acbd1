/*
 * Lists the outcomes of fetching a page, each with a readable label returned by toString, e.g.
 * ACCESS_FORBIDDEN shows as "Blocked due to access forbidden (403)"; getName returns the constant
 * name.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum PageFetchState implements ApiEnum {
	PAGE_FETCH_STATE_UNSPECIFIED("Unknown"),
	SUCCESSFUL("Successful"),
	SOFT_404("Soft 404"),
	BLOCKED_ROBOTS_TXT("Blocked by robots.txt"),
	NOT_FOUND("Not found (404)"),
	ACCESS_DENIED("Blocked due to unauthorized request (401)"),
	SERVER_ERROR("Server error (5xx)"),
	REDIRECT_ERROR("Redirection error"),
	ACCESS_FORBIDDEN("Blocked due to access forbidden (403)"),
	/**
	 * Covers 4xx responses other than 401, 403 and 404, which have their own constants.
	 */
	BLOCKED_4XX("Blocked due to other 4xx issue (not 403, 404)"),
	INTERNAL_CRAWL_ERROR("Internal error"),
	INVALID_URL("Invalid URL");

	private final String mUserFacingName;

	PageFetchState(String userFacingName) {
		mUserFacingName = userFacingName;
	}

	@Override
	public String toString() {
		return mUserFacingName;
	}

	public String getName() {
		return name();
	}
}
