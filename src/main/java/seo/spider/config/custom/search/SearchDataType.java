package seo.spider.config.custom.search;

import seo.spider.occurrence.CustomSearcher;
import seo.spider.occurrence.RegexSearcher;
import seo.spider.occurrence.TextSearcher;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Holds the different kinds of data custom search input can be interpreted as.
 *
 */
public enum SearchDataType implements Translatable {
	/** Interpret input as plain text. */
	TEXT(UiStrings.getConfigurationCustomSearchSearchForText(), new TextSearcher()),
	/** Interpret input as a regular expression. */
	REGEX(UiStrings.getConfigurationCustomSearchSearchForRegex(), new RegexSearcher());

	/** Localised user-facing name. */
	private final String mLocalizedName;
	/** The search implementation associated with the type of data. */
	private final CustomSearcher mCustomSearcher;

	/**
	 * Sets up a data type with the specified properties.
	 *
	 * @param aLocalizedName localised user-facing name
	 * @param aCustomSearcher search implementation associated with {@code this}
	 */
	SearchDataType(String aLocalizedName, CustomSearcher aCustomSearcher) {
		mLocalizedName = aLocalizedName;
		mCustomSearcher = aCustomSearcher;
	}

	/**
	 * Returns a simple language-friendly name for a {@link Translatable} instance.
	 *
	 * @return the UI name for {@code this} type
	 */
	@Override
	public String getLocalizedName() {
		return mLocalizedName;
	}

	/**
	 * Returns the searching implementation the current data type dictates will be used to process custom search input.
	 *
	 * @return search implementation
	 */
	public CustomSearcher getCustomSearcher() {
		return mCustomSearcher;
	}

	/**
	 * Label representing data type in UI elements.
	 *
	 * @return localised UI name of {@code this}
	 */
	@Override
	public String toString() {
		return getLocalizedName();
	}
}
