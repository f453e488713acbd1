/*
 * Orders Strings ignoring case through a raw Comparator; non-String arguments fail the cast.
 */
package seo.spider.seoelements;

import java.util.Comparator;

public class DefaultSeoElement implements Comparator {

    public int compareIgnoreCase(String o1, String o2) {
        return o1.compareToIgnoreCase(o2);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareIgnoreCase((String) o1, (String) o2);
    }
}
