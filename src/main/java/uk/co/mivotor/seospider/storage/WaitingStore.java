/*
 * Queue of `QueueUrl` entries waiting to be crawled, addressed by encoded URL. It supports
 * taking the next entry, removal by URL or by predicate, moving an entry to a shallower depth,
 * and bulk loading.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.data.QueueUrl;

public interface WaitingStore {

    void add(QueueUrl queueUrl);

    /**
     * Takes the next entry off the queue: one of the shallowest crawl depth.
     */
    QueueUrl pop();

    /**
     * Bulk load takes entries already grouped under integer keys, each group mapping encoded URL
     * to queue entry.
     */
    void putAll(Map<Integer, Map<String, QueueUrl>> entries);

    /**
     * Keeps the entries whose encoded URL passes the predicate and drops the rest. The predicate
     * is tested against encoded URLs, not against `QueueUrl` objects.
     */
    void retain(Predicate<String> encodedUrls);

    boolean contains(String encodedUrl);

    boolean hasWaiting();

    boolean remove(String encodedUrl);

    /**
     * Moves the waiting entry of the same URL to the entry's crawl depth when that is shallower.
     *
     * @return whether the waiting entry was moved.
     */
    boolean updateDepth(QueueUrl queueUrl);

    int size();

    Iterator<QueueUrl> iterator();

}
