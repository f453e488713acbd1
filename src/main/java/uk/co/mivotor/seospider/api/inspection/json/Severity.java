/*
 * Ranks a rich result issue; errors() and warnings() in RichResultsDetectedItems count only ERROR
 * and WARNING, so SEVERITY_UNSPECIFIED is counted by neither.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum Severity implements ApiEnum {
	SEVERITY_UNSPECIFIED("Unknown"),
	WARNING("Warning"),
	ERROR("Error");

	private final String mUserFacingName;

	Severity(String userFacingName) {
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
