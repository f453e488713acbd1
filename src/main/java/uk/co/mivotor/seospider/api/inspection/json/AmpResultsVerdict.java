/*
 * Lists the AMP verdicts, each with a display label that toString returns while getName returns
 * the constant name; PARTIAL and NEUTRAL share the label "Valid with warnings", so only getName
 * tells them apart.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum AmpResultsVerdict implements ApiEnum {
	VERDICT_UNSPECIFIED("N/A"),
	PASS("Valid"),
	PARTIAL("Valid with warnings"),
	FAIL("Invalid"),
	NEUTRAL("Valid with warnings");

	private final String mUserFacingName;

	AmpResultsVerdict(String userFacingName) {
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
