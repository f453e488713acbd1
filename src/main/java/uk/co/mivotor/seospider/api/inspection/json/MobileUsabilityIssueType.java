/*
 * Lists the mobile usability issue types, each with a readable label returned by toString, e.g.
 * CONFIGURE_VIEWPORT shows as "Viewport not set", while getName returns the constant name.
 */
package uk.co.mivotor.seospider.api.inspection.json;

import uk.co.mivotor.seospider.api.ApiEnum;
import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum MobileUsabilityIssueType implements ApiEnum {
	/**
	 * The catch-all constant shows as "Unknown issue" rather than the "N/A" that the verdict enums
	 * use.
	 */
	MOBILE_USABILITY_ISSUE_TYPE_UNSPECIFIED("Unknown issue"),
	USES_INCOMPATIBLE_PLUGINS("Uses incompatible plugins"),
	CONFIGURE_VIEWPORT("Viewport not set"),
	FIXED_WIDTH_VIEWPORT("Viewport not set to device-width"),
	SIZE_CONTENT_TO_VIEWPORT("Content wider than screen"),
	USE_LEGIBLE_FONT_SIZES("Text too small to read"),
	TAP_TARGETS_TOO_CLOSE("Clickable elements too close together");

	private final String mUserFacingName;

	MobileUsabilityIssueType(String userFacingName) {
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
