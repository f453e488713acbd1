/*
 * Each constant stores a localized label from UiStrings at class initialization; getLocalizedName
 * returns that label and never the constant's name.
 */
package seo.spider.config;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Controls how data is stored while crawling, either in memory or database
 * 
 */
public enum CrawlerStorageMode implements Translatable {

	MEMORY(UiStrings.getCrawlerStorageModeMemory()), 
	DB(UiStrings.getCrawlerStorageModeDb());

	private final String mUserFacingName;

	private CrawlerStorageMode(String aUserFacingNamen) {
		mUserFacingName = aUserFacingNamen;
	}


	@Override
	public String getLocalizedName() { return mUserFacingName; }

}
