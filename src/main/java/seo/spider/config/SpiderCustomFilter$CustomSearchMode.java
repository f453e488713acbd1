/*
 * The two matching senses of a legacy filter; during conversion CONTAINS maps to
 * SearchMode.CONTAINS and any other value to DOES_NOT_CONTAIN.
 */
package seo.spider.config;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * The type of custom search currently selected
 *
 * @see SpiderCustomFilter
 */
public enum SpiderCustomFilter$CustomSearchMode implements Translatable
{
    CONTAINS, DOES_NOT_CONTAIN;

    /**
     * @return the localized name
     */
    @Override
    public String getLocalizedName()
    {
        return null;
    }
}
