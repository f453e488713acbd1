/*
 * A single-method callback that takes a QueueManager, so it can be supplied as a lambda.
 */
package uk.co.mivotor.seospider.upgrade;

import seo.spider.spider.QueueManager;

@FunctionalInterface
public interface EncodedUrlsMapPopulator {
    void populateEncodedUrlsMap(QueueManager queueManager);
}
