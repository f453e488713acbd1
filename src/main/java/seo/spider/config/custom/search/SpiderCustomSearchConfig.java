package seo.spider.config.custom.search;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import uk.co.mivotor.utils.serialisation.FieldsUnserialiser;
import uk.co.mivotor.utils.string.SfToStringBuilder;

/**
 * Holds configurations for custom search across an entire crawl. Holds up to a maximum of 100 searches.
 */
public class SpiderCustomSearchConfig implements Serializable {
	/** Version ID for serialisation. */
	private static final long serialVersionUID = 1L;

	/** List of custom searches items. */
	private List<CustomSearchInfo> mSearches;

	/**
	 * Creates an empty custom search configuration.
	 */
	public SpiderCustomSearchConfig() {
		mSearches = new ArrayList<>();
	}

	/**
	 * Deep copies the provided object.
	 *
	 * @param aConfig object to copy
	 */
	public SpiderCustomSearchConfig(SpiderCustomSearchConfig aConfig) {
		mSearches = new ArrayList<>();
		aConfig.mSearches.forEach(search -> mSearches.add(new CustomSearchInfo(search)));
	}

	/**
	 * Returns {@code true} if there are custom searches.
	 *
	 * @return {@code true} if there are custom searches
	 */
	public boolean hasSearches() {
		return !mSearches.isEmpty();
	}

	/**
	 * Adds empty custom search. Always at the end of the list.
	 */
	public void addSearch() {
		if (mSearches.size() < 100) {
			mSearches.add(new CustomSearchInfo(mSearches.size() + 1));
		}
	}

	/**
	 * Duplicates the item at the specified index and inserts it to the next position in the list.
	 * Has no effect if the limit of available searches is reached.
	 *
	 * @param aIndex index of the item to duplicate
	 */
	public void duplicateSearch(int aIndex) {
		if (mSearches.size() < 100) {
			CustomSearchInfo original = getSearch(aIndex);
			CustomSearchInfo duplicate = new CustomSearchInfo(original);
			mSearches.add(aIndex + 1, duplicate);
		}
	}

	/**
	 * Removes a specific custom search at the provided index.
	 *
	 * @param aIndex index of the custom search to remove
	 */
	public void removeSearch(int aIndex) {
		if (aIndex < mSearches.size()) {
			mSearches.remove(aIndex);
		}
	}

	/**
	 * Removes all searches.
	 */
	public void clearSearches() {
		mSearches.clear();
	}

	/**
	 * Returns the total number of searches in the list.
	 *
	 * @return the total number of searches
	 */
	public int getSearchCount() {
		return mSearches.size();
	}

	/**
	 * Gets the search at the provided index.
	 *
	 * @param aIndex index of the custom search to get
	 * @return a specific custom search at the provided index
	 */
	public CustomSearchInfo getSearch(int aIndex) {
		return mSearches.get(aIndex);
	}

	/**
	 * Compares this object to another for equality.
	 *
	 * @param aObj object to compare the current instance to
	 * @return {@code true} if specified object is the same as this object, {@code false} otherwise
	 * @see java.lang.Object#equals(Object)
	 */
	@Override
	public boolean equals(Object aObj) {
		boolean equal;

		if (this == aObj) {
			equal = true;

		} else if (aObj instanceof SpiderCustomSearchConfig) {
			SpiderCustomSearchConfig that = (SpiderCustomSearchConfig) aObj;
			equal = Objects.equals(mSearches, that.mSearches);

		} else {
			equal = false;
		}

		return equal;
	}

	/**
	 * Not supported.
	 *
	 * @throws UnsupportedOperationException always
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @return a string representation of this object
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return new SfToStringBuilder("SpiderCustomSearchConfig", this)
				.append("mSearches", describeSearches())
				.toString();
	}

	private String describeSearches() {
		StringBuilder result = new StringBuilder();
		String lineSeparator = System.getProperty("line.separator");
		for (int i = 0; i < mSearches.size(); i++) {
			result.append(lineSeparator);
			result.append("[");
			result.append(i);
			result.append("] ");
			result.append(mSearches.get(i));
		}
		return result.toString();
	}


	// serialisation

	private void readObject(ObjectInputStream aIn) {
		FieldsUnserialiser fieldReader = new FieldsUnserialiser(aIn);
		mSearches = readSearches(fieldReader);
	}

	private static List<CustomSearchInfo> readSearches(FieldsUnserialiser aFieldReader) {
		return castSearches(aFieldReader.get("mSearches", null));
	}

	@SuppressWarnings("unchecked")
	private static List<CustomSearchInfo> castSearches(Object aValue) {
		return (List<CustomSearchInfo>) aValue;
	}
}
