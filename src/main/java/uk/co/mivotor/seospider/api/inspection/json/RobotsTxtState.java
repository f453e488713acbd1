/*
 * States whether robots.txt allows the crawl, with toString giving Yes, No or N/A and getName
 * giving the constant name.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum RobotsTxtState implements ApiEnum {
	ROBOTS_TXT_STATE_UNSPECIFIED("N/A"),
	ALLOWED("Yes"),
	DISALLOWED("No");

	private final String mUserFacingName;

	RobotsTxtState(String userFacingName) {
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
