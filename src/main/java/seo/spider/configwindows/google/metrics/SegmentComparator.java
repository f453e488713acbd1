/*
 * Orders segments by name using case-sensitive String.compareTo. A null name would throw.
 */
package seo.spider.configwindows.google.metrics;

import com.google.api.services.analytics.model.Segment;

import java.util.Comparator;

class SegmentComparator implements Comparator<Segment> {
    @Override
    public int compare(Segment o1, Segment o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
