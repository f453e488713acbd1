/*
 * Orders URL strings after normalising them, optionally lower-casing them and dropping a single
 * trailing slash. Two URLs that normalise to the same string compare as 0.
 */
package seo.spider.results;

import java.util.Comparator;

/**
 * Compares URLs with the given options 
 */
public class UrlComparator implements Comparator
    {
    private final boolean stripTrailingSlash;
    private final boolean ignoreCase;

    public UrlComparator(boolean stripTrailingSlash, boolean ignoreCase)
        {
        this.stripTrailingSlash = stripTrailingSlash;
        this.ignoreCase = ignoreCase;
        }

    public int compareUrls(String u1, String u2)
        {
        return normaliseUrl(u1, stripTrailingSlash, ignoreCase).compareTo(normaliseUrl(u2, stripTrailingSlash, ignoreCase));
        }

    public static String normaliseUrl(String url, boolean stripTrailingSlash, boolean ignoreCase)
        {
        String newUrl = url;

        if (ignoreCase)
            {
            newUrl = newUrl.toLowerCase();
            }

        if (stripTrailingSlash && url.endsWith("/"))
            {
            newUrl = newUrl.substring(0, newUrl.length() - 1);
            }

        return newUrl;
        }

    @Override
    public int compare(Object u1, Object u2)
        {
        return compareUrls((String) u1, (String) u2);
        }
    }
