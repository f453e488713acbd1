/*
 * Three cookie storage choices, each holding a localized display label read from UiStrings once,
 * when the enum class initializes.
 */
package seo.spider.config;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

public enum CookieStorageMode implements Translatable {
	
	PERSISTENT(UiStrings.getConfigurationSpiderAdvancedCookiesPersistent()), 
	SESSION(UiStrings.getConfigurationSpiderAdvancedCookiesSession()), 
	NONE(UiStrings.getConfigurationSpiderAdvancedCookiesNone());
	
	
	// Member Variables
	private final String mUserFacingName;
	
	// Constructor
	private CookieStorageMode(String userFacingName) {
		// The label is final, so getLocalizedName always returns this first captured string.
		mUserFacingName = userFacingName;
	}
	
	
	// Translatable
	@Override
	public String getLocalizedName() { return mUserFacingName; }

}
