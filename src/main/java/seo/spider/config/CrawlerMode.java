/*
 * Three crawl modes, each keeping a localized label taken from UiStrings once, when the enum class
 * initializes, and returned by getLocalizedName.
 */
package seo.spider.config;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

public enum CrawlerMode implements Translatable {
	
	STANDARD(UiStrings.getCrawlerModeStandard()),
	AJAX(UiStrings.getCrawlerModeAjax()),
	RENDER(UiStrings.getCrawlerModeRender());

	private final String mUserFacingName;

	private CrawlerMode(String aUserFacingNamen) {
		mUserFacingName = aUserFacingNamen;
	}

	
	@Override
	public String getLocalizedName() { return mUserFacingName; }
}
