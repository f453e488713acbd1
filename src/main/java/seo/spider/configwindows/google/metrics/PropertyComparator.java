/*
 * Orders web property summaries by name with case-sensitive String.compareTo. A null name throws
 * NullPointerException.
 */
package seo.spider.configwindows.google.metrics;

import com.google.api.services.analytics.model.WebPropertySummary;

import java.util.Comparator;

class PropertyComparator implements Comparator<WebPropertySummary> {

    @Override
    public int compare(WebPropertySummary o1, WebPropertySummary o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
