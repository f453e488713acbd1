/*
 * Lists the rich results verdicts with their display labels; PARTIAL and NEUTRAL both show "Valid
 * with warnings", so only the constant or getName separates them.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum RichResultsVerdict implements ApiEnum {
	VERDICT_UNSPECIFIED("N/A"),
	PASS("Valid"),
	PARTIAL("Valid with warnings"),
	FAIL("Invalid"),
	NEUTRAL("Valid with warnings");

	private final String mUserFacingName;

	RichResultsVerdict(String userFacingName) {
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
