/*
 * Lists the index-status verdicts with display labels: PASS reads "URL is on Google", while
 * PARTIAL, FAIL and NEUTRAL all read "URL is not on Google", so getName is the only way to tell
 * those three apart.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum IndexStatusVerdict implements ApiEnum {
	VERDICT_UNSPECIFIED("N/A"),
	PASS("URL is on Google"),
	PARTIAL("URL is not on Google"),
	FAIL("URL is not on Google"),
	NEUTRAL("URL is not on Google");

	private final String mUserFacingName;

	IndexStatusVerdict(String userFacingName) {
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
