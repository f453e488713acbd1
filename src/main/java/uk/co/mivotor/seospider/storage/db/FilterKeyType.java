/*
 * Kinds of filter key store, each with a display name kept apart from its constant name.
 */
package uk.co.mivotor.seospider.storage.db;

import java.util.Arrays;
import java.util.List;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public enum FilterKeyType
{
    NORMAL("Normal"),
    POST_CRAWL_ANALYSIS("Post Crawl Analysis"),
    SPELLING_AND_GRAMMAR("Spelling & Grammar");

    private final String mName;


    FilterKeyType(String name)
    {
        mName = name;
    }

    public static List<FilterKeyType> allValues()
    {
        // Fixed-size list in declaration order, backed by a fresh array: set works, but add and
        // remove throw.
        return Arrays.asList(FilterKeyType.values());
    }


    public String getName()
    {
        return mName;
    }
}
