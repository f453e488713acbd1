/*
 * Legacy filter made of a match mode and a text, readable only through getters. When old saved
 * state loads, each filter becomes a regex custom search over HTML; CONTAINS is kept and any other
 * mode becomes DOES_NOT_CONTAIN.
 */
package seo.spider.config;

import java.io.Serializable;

/**
 * Encapsulates the data for the custom filters to include / exclude URLs
 */
public class SpiderCustomFilter implements Serializable
{
    private static final long serialVersionUID = 1;

    /**
     * The setting for this filter, whether the URL <code> matches</code> or
     * <code> does not match</code> the text
     */
    private SpiderCustomFilter$CustomSearchMode mSearchMode;

    /**
     * The text to match
     */
    private String           mText;

    /**
     * @return the filter meaning
     */
    public SpiderCustomFilter$CustomSearchMode getSearchMode()
    {
        return mSearchMode;
    }

    /**
     * @return the filter text
     */
    public String getText()
    {
        return mText;
    }
}
