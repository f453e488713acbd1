/*
 * Lists the mobile usability verdicts; only PASS reads "Page is mobile friendly", while PARTIAL,
 * FAIL and NEUTRAL share one negative label, so compare constants or getName instead of the label.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum MobileUsabilityVerdict implements ApiEnum {
	VERDICT_UNSPECIFIED("N/A"),
	PASS("Page is mobile friendly"),
	PARTIAL("Page is not mobile friendly"),
	FAIL("Page is not mobile friendly"),
	NEUTRAL("Page is not mobile friendly");

	private final String mUserFacingName;

	MobileUsabilityVerdict(String userFacingName) {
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
