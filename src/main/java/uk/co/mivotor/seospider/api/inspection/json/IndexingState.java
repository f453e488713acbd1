/*
 * Maps each indexing state to a display label returned by toString, e.g. INDEXING_ALLOWED shows as
 * "Yes" and BLOCKED_BY_HTTP_HEADER names the X-Robots-Tag header, while getName returns the
 * constant name for stable comparisons.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum IndexingState implements ApiEnum {
	INDEXING_STATE_UNSPECIFIED("N/A"),
	INDEXING_ALLOWED("Yes"),
	BLOCKED_BY_META_TAG("No: 'noindex' detected in 'robots' meta tag"),
	BLOCKED_BY_HTTP_HEADER("No: 'noindex' detected in 'X-Robots-Tag' http header"),
	BLOCKED_BY_ROBOTS_TXT("No: 'noindex' detected in robots.txt");

	private final String mUserFacingName;

	IndexingState(String userFacingName) {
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
