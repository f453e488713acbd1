/*
 * Keeps an ordered list of custom extraction definitions that callers add, duplicate, remove,
 * clear and read by index. Adding and duplicating stop at 100 entries, and the copy constructor
 * gives the new config its own list of copied entries. Loading goes through a custom readObject
 * that looks the list up by field name and also accepts an older map-based layout, so saved
 * configs of either shape load into the same list form.
 */
package seo.spider.config;

import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import seo.spider.extraction.CustomExtractionInfo;

import uk.co.mivotor.utils.serialisation.FieldsUnserialiser;

/**
 * Encapsulates the custom extraction definitions
 */
public class SpiderCustomExtractionConfig implements Serializable
{
    /**
     * Serial version for (de)-serialisation
     */
    private static final long serialVersionUID = 1;

    /**
     * The custom extraction definitions
     */
    private List<CustomExtractionInfo> mFilters = new ArrayList<>();

    /**
     * Default Constructor
     */
    public SpiderCustomExtractionConfig() {
    }

    /**
     * Copy Constructor
     *
     * @param other instance
     */
    public SpiderCustomExtractionConfig(SpiderCustomExtractionConfig other) {
        // Each entry goes through CustomExtractionInfo's copy constructor into this instance's own
        // list, so adding or removing entries on one config never changes the other's list.
        other.mFilters.forEach(x -> mFilters.add(new CustomExtractionInfo(x)));
    }

    /**
     * @return true if there are custom filter definitions
     */
    public boolean hasFilters()
    {
        return !mFilters.isEmpty();
    }

    /**
     * Add a default filter
     */
    public void addDefaultFilter()
    {
        // At 100 entries the call does nothing and gives the caller no signal.
        if ( mFilters.size() < 100) {
            // Default entries are XPATH extractors named from the count after adding, so with
            // three entries the new one is Extractor 4. Names can repeat: removing Extractor 1
            // from three entries and then adding gives a second Extractor 3.
            mFilters.add(new CustomExtractionInfo("Extractor " + (mFilters.size() + 1), CustomExtractionInfo.ExtractionType.XPATH));
        }
    }

    /**
     * Duplicate the filter at index.
     *
     * @param index the filter index in the list to be duplicated
     */
    public void duplicateFilter(int index) {
        if ( mFilters.size() < 100) {
            // The copy goes right after the original and later entries shift up by one; an index
            // outside the list makes getFilter throw before anything changes.
            CustomExtractionInfo info = getFilter(index);
            CustomExtractionInfo clone = new CustomExtractionInfo(info);
            mFilters.add(index+1, clone);
        }
    }

    /**
     * Removes the definition at filterIndex
     *
     * @param filterIndex - the index of the filter definition to remove
     */
    public void removeFilter(int filterIndex)
    {
        // Only the upper bound is checked here; an index at or past the end is ignored.
        if (filterIndex < mFilters.size())
        {
            mFilters.remove(filterIndex);
        }
    }

    /**
     * Clears all filters
     */
    public void clearFilters()
    {
        mFilters.clear();
    }

    /**
     * @return the number of filters
     */
    public int getFilterCount()
    {
        return mFilters.size();
    }

    /**
     * @param filterIndex - the index of filter to return
     * @return the filter definition at the filterIndex
     */
    public CustomExtractionInfo getFilter(int filterIndex)
    {
        return mFilters.get(filterIndex);
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object other)
    {
        boolean retValue = false;

        if (this == other)
          {
            retValue = true;
        }
        else if (other instanceof SpiderCustomExtractionConfig)
        {
            SpiderCustomExtractionConfig that = (SpiderCustomExtractionConfig) other;

            // List equality compares the entries pairwise with CustomExtractionInfo.equals, so the
            // same definitions in a different order are not equal.
            retValue = Objects.equals(this.mFilters, that.mFilters);
        }

        return retValue;
    }

    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode()
    {
        throw new UnsupportedOperationException();
    }

    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        final String NEW_LINE = System.getProperty("line.separator");

        StringBuilder retValue = new StringBuilder();

        // Each entry is prefixed by a line separator and its index, as [0] ..., so an empty list
        // renders as an empty string.
        for(int index = 0; index < mFilters.size(); ++index) {
            retValue.append(NEW_LINE)
                    .append("[")
                    .append(index)
                    .append("] ")
                    .append(mFilters.get(index));
        }

        return retValue.toString();
    }

    /**
     * Helper for de-serialisation to handle format and class changes
     *
     * @param  ois  the object with the persisted data
     */
    private void readObject(final java.io.ObjectInputStream ois)
    {
        FieldsUnserialiser serializer = new FieldsUnserialiser(ois);
        // The list is taken from the stream by field name rather than through default
        // serialisation, and this is the only place it is set during loading.
        mFilters = unserialiseFilters(serializer);
    }

    /**
     * Handle de-serialisation of filters
     * @param serializer - the serializer
     * @return the List<CustomExtractionInfo>
     */
    @SuppressWarnings("unchecked")
    private List<CustomExtractionInfo> unserialiseFilters(FieldsUnserialiser serializer) {

        Object filters = serializer.get("mFilters", null);

        List<CustomExtractionInfo> retValue;

        if (filters instanceof List<?>) {
            // A stored list is used as it is; the types of its elements are not checked here.
            retValue = (List<CustomExtractionInfo>) filters;
        }
        else if (filters instanceof Map) {
            // Handle obsolete data structure, dropping inactive entries and keeping key order
            retValue         = new ArrayList<>();
            // Older data kept a map keyed by position; INACTIVE entries are dropped and the rest
            // are ordered by key. For {2: A, 0: B inactive, 1: C} the result is [C, A].
            Map<Integer, CustomExtractionInfo> infoMap = (Map<Integer, CustomExtractionInfo>) filters;

            infoMap.entrySet().stream()
                .filter(x -> x.getValue().getExtractionType() != CustomExtractionInfo.ExtractionType.INACTIVE)
                .sorted(Comparator.comparing(Map.Entry::getKey))
                .map (Map.Entry::getValue)
                .forEachOrdered(retValue::add);
        }
        else {
            // A missing or unrecognised value yields an empty list.
            retValue = new ArrayList<>();
        }

        return retValue;
    }
}
