package uk.co.mivotor.ui.crawloverview;

import java.util.Map;

import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Visitor for processing URL records into status code buckets.
 */
@FunctionalInterface
interface BucketVisitor {
    void perform(ResponseCodesStats.Bucket bucket, UrlRecord url, Map<ResponseCodesStats.Bucket, Integer> boundaryCount);
}
