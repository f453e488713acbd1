/*
 * Orders view summaries by name with case-sensitive String.compareTo. A null name throws
 * NullPointerException.
 */
package seo.spider.configwindows.google.metrics;

import com.google.api.services.analytics.model.ProfileSummary;

import java.util.Comparator;

class ProfileComparator implements Comparator<ProfileSummary> {

    @Override
    public int compare(ProfileSummary o1, ProfileSummary o2) {
        return o1.getName().compareTo(o2.getName());
    }
}
