/*
 * Serializable holder of a HashMap from string keys to lists of Hreflang values, created empty.
 */
package seo.spider.results;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import seo.spider.data.Hreflang;

public class SiteMapResults implements Serializable
    {
    private static final long                   serialVersionUID = 1L;
    /**
     * Java serialisation of this object writes the map's contents, so stored Hreflang values and
     * lists must themselves be serializable.
     */
    private HashMap<String, List<Hreflang>>     mHreflangMap;

    public SiteMapResults()
        {
        mHreflangMap = new HashMap<String, List<Hreflang>>();
        }

    @Override
    public String toString()
        {
        return "SiteMapResults [mHreflangMap=" + mHreflangMap + "]";
        }
    }
