package uk.co.mivotor.seospider.api.pagespeed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

/**
 * Categories used to group PageSpeed analysis items
 */
public enum LighthouseCategory {

    OVERVIEW("Overview"),

    CRUX_METRICS("CrUX Metrics"),

    LIGHTHOUSE_METRICS("Lighthouse Metrics"),

    OPPORTUNITIES("Opportunities"),

    DIAGNOSTICS("Diagnostics"),

    /* the raw json response for this page */
    JSON_RESPONSE("")
    ;

    private final String mCategory;

    LighthouseCategory(final String category) {
        mCategory = category;
    }

    /**
     * @return The given string identifier for the category.
     */
    public String getCategoryName() {
        return mCategory;
    }

    /**
     * @return the category name.
     */
    @Override
    public String toString() {
        return mCategory;
    }

    /**
     * @return All categories except the raw JSON response.
     */
    public static Collection<LighthouseCategory> getDisplayCategories() {
        final Collection<LighthouseCategory> categories = new ArrayList<LighthouseCategory>(Arrays.asList(LighthouseCategory.values()));
        categories.remove(LighthouseCategory.JSON_RESPONSE);
        return categories;
    }
}
