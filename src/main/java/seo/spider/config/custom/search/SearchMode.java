package seo.spider.config.custom.search;

import java.util.function.BiFunction;
import java.util.function.Function;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * Holds low-level details and settings for the different user selectable search modes.
 *
 */
public enum SearchMode implements Translatable {
	/** Gets and processes number of occurrences of search in recorded URL. */
	CONTAINS(
			UiStrings.getConfigurationCustomSearchModeContains(),
			createContainsGetter(),
			NumberFormat.USER::format,
			Integer.class
	),
	/** Gets and processes indication if search is not present. */
	DOES_NOT_CONTAIN(
			UiStrings.getConfigurationCustomSearchModeNotContains(), 
			createDoesNotContainGetter(),
			createBooleanFormatter(),
			Boolean.class
	);

	/** Localised user-facing name. */
	private final String mLocalizedName;
	/** Logic to get either an integer or a boolean (depending on mode). */
	private final BiFunction<UrlRecord, Integer, Object> mDataGetter;
	/** Formatter to turn getter output into a suitable string. */
	private final Function<Object, String> mDataFormatter;
	/** The class associated with the type of data each mode uses. */
	private final Class<?> mType;

	/**
	 * Sets up a custom search strategy with the specified properties.
	 *
	 * @param aLocalizedName localised user-facing name
	 * @param aDataGetter either an integer or a boolean (depending on mode).
	 * @param aDataFormatter formatter to turn getter output into a suitable string
	 * @param aType the class associated with the type of data present in mode
	 */
	SearchMode(String aLocalizedName, BiFunction<UrlRecord, Integer, Object> aDataGetter,
	           Function<Object, String> aDataFormatter, Class<?> aType) {
		mLocalizedName = aLocalizedName;
		mDataGetter = aDataGetter;
		mDataFormatter = aDataFormatter;
		mType = aType;
	}

	/**
	 * Returns a simple language-friendly name for a {@link Translatable} instance.
	 *
	 * @return the UI name for {@code this} mode
	 */
	@Override
	public String getLocalizedName() {
		return mLocalizedName;
	}

	/**
	 * Returns the search mode's logic for collecting data from a given recorded URL.
	 *
	 * @param aUrlRecord the record of parsed URL data
	 * @param aIndex index of the custom search to retrieve a data item relative to
	 * @return the search mode's logic for collecting data from a given recorded URL
	 */
	public Object getData(UrlRecord aUrlRecord, int aIndex) {
		return mDataGetter.apply(aUrlRecord, aIndex);
	}

	/**
	 * Returns a string representation of given data.
	 *
	 * @param aData either an integer or boolean to format
	 * @return a string representation of given data
	 */
	public String formatData(Object aData) {
		return mDataFormatter.apply(aData);
	}

	private static BiFunction<UrlRecord, Integer, Object> createContainsGetter() {
		return (record, index) -> record.getCustomSearchMatches().getOrDefault(index, 0);
	}

	private static BiFunction<UrlRecord, Integer, Object> createDoesNotContainGetter() {
		return (record, index) -> record.getCustomSearchMatches().getOrDefault(index, 0) == 1;
	}

	private static Function<Object, String> createBooleanFormatter() {
		return data -> (boolean) data
				? UiStrings.getConfigurationCustomSearchModeNotContains()
				: UiStrings.getConfigurationCustomSearchModeContains();
	}
}
