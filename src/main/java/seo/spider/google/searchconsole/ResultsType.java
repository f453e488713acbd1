/*
 * Lists the Search Console result types a user can pick. Each pairs a localisation key for its
 * display name with the value sent to the API. ALL carries no API value and is left out of the
 * filterable list.
 */
package seo.spider.google.searchconsole;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import uk.co.mivotor.seospider.localisation.Localisation;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * The user-selectable sub-types for the Google Search results.
 */
public enum ResultsType implements Translatable {
	/**
	 * For ALL, getApiName returns null and getLocalizedName looks up an empty key.
	 */
	ALL("", null),
	DISCOVER("configuration.gsc.dimension.type.discover", "discover"),
	GOOGLE_NEWS("configuration.gsc.dimension.type.google_news", "googleNews"),
	NEWS("configuration.gsc.dimension.type.news", "news"),
	IMAGE("configuration.gsc.dimension.type.image", "image"),
	VIDEO("configuration.gsc.dimension.type.video", "video"),
	WEB("configuration.gsc.dimension.type.web", "web");

	private final String mKey;
	private final String mApiName;

	ResultsType(String key, String apiName) {
		mKey = key;
		mApiName = apiName;
	}

	/**
	 * Get all types that are available for filtering (except the {@code ALL}).
	 *
	 * @return the list of types
	 */
	public static List<ResultsType> getFilterableTypes() {
		// Keeps declaration order, so the list starts DISCOVER, GOOGLE_NEWS and ends with WEB. A
		// new list is built on each call.
		return Arrays.stream(values())
				.filter(type -> !type.isAll())
				.collect(Collectors.toList());
	}

	@Override
	public String getLocalizedName() {
		return Localisation.getString(mKey);
	}

	@Override
	public String getDevName() {
		return name();
	}

	@Override
	public String toString() {
		// Returns the translated text rather than the constant name; getDevName gives the constant
		// name.
		return getLocalizedName();
	}

	public String getApiName() {
		return mApiName;
	}

	public boolean isAll() {
		return this == ALL;
	}
}
