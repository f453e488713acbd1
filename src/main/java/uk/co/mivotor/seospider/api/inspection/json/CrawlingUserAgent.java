/*
 * Names the crawler profile used for an inspection, with toString giving the display label, e.g.
 * MOBILE shows as "Mobile user agent", and getName giving the constant name.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum CrawlingUserAgent implements ApiEnum {
	CRAWLING_USER_AGENT_UNSPECIFIED("Unknown user agent"),
	DESKTOP("Desktop user agent"),
	MOBILE("Mobile user agent");

	private final String mUserFacingName;

	CrawlingUserAgent(String userFacingName) {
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
