/*
 * Keeps per-bucket counts of crawled URLs grouped by response outcome. Each Bucket pairs a column
 * label with a predicate on a UrlRecord. Adding or removing a page visits every bucket and changes
 * the count of each bucket whose predicate holds, so one page can count in several buckets at
 * once. Counts live in an EnumMap, buckets without an entry read as 0, and equality and hashing
 * use only that map.
 */
package uk.co.mivotor.ui.crawloverview;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.apache.commons.lang3.builder.HashCodeBuilder;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.utils.Translatable;

/**
 * <p>
 *   Tracks stats related to http response codes found during the crawl.
 * </p>
 */
public class ResponseCodesStats {

    public enum Bucket implements Translatable {
        NO_RESPONSE("No Response", HttpStatusChecks::isNoResponse),
        BLOCKED_BY_ROBOTS("Blocked by robots.txt", PageData::isBlockedByRobots),
        SUCCESS("2xx", HttpStatusChecks::isSuccess),
        REDIRECT("3xx", HttpStatusChecks::isRedirect),
        CLIENT_ERROR("4xx", HttpStatusChecks::isClientError),
        SERVER_ERROR("5xx", HttpStatusChecks::isServerError),
        ;
        private final String mColumnName;
        private final Predicate<UrlRecord> mShouldUpdate;

        Bucket(String columnName, Predicate<UrlRecord> shouldUpdate) {
            mColumnName = columnName;
            mShouldUpdate = shouldUpdate;
        }

        @Override
        public String getLocalizedName() {
            return mColumnName;
        }

        /**
         * Only the count of a matching bucket changes; a page that matches nothing leaves the map
         * untouched.
         */
        final void increment(UrlRecord page, Map<Bucket, Integer> map) {
            if (mShouldUpdate.test(page)) {
                map.put(this, map.getOrDefault(this, 0) + 1);
            }
        }

        /**
         * Removing a page that was never added drives its buckets below zero, e.g. an empty map
         * goes to -1.
         */
        final void decrement(UrlRecord page, Map<Bucket, Integer> map) {
            if (mShouldUpdate.test(page)) {
                map.put(this, map.getOrDefault(this, 0) - 1);
            }
        }

        final int countIn(Map<Bucket, Integer> map) {
            return map.getOrDefault(this, 0);
        }
    }

    /**
     * Entries appear only for buckets that were touched, so adding and then removing one 2xx page
     * leaves SUCCESS=0, which is not equal to a fresh instance's empty map.
     */
    private Map<Bucket, Integer> mStatsMap;

    public ResponseCodesStats() {
        mStatsMap = new EnumMap<>(Bucket.class);
    }

    public void addResponse(UrlRecord page) {
        forEachBucket(page, Bucket::increment);
    }

    public void removeResponse(UrlRecord page) {
        forEachBucket(page, Bucket::decrement);
    }

    public int getCount(Bucket bucket) {
        return bucket.countIn(mStatsMap);
    }

    @Override
    public boolean equals(Object target) {
        boolean match = false;
        if (target == this) {
            match = true;
        } else if (target instanceof ResponseCodesStats) {
            ResponseCodesStats stats = (ResponseCodesStats) target;
            match = Objects.equals(mStatsMap, stats.mStatsMap);
        }
        return match;
    }

    @Override
    public int hashCode() {
        // It hashes the same map that equals compares, so equal instances share a hash code.
        return new HashCodeBuilder(277, 971).append(mStatsMap).build();
    }

    @Override
    public String toString() {
        return "ResponseCodesStats [mStatsMap=" + mStatsMap + "]";
    }

    /**
     * The visitor takes the bucket, page and map, matching the shape of increment and decrement.
     */
    private void forEachBucket(UrlRecord page, BucketVisitor visitor) {
        for (Bucket bucket : Bucket.values()) {
            visitor.perform(bucket, page, mStatsMap);
        }
    }
}
