/*
 * Queue of `QueueUrl` entries waiting to be crawled, addressed by encoded URL. It supports
 * peeking, removal by entry, by URL or by predicate, and bulk loading.
 */
package uk.co.mivotor.seospider.storage;

import java.util.Iterator;
import java.util.Map;
import java.util.function.Predicate;

import uk.co.mivotor.seospider.data.QueueUrl;

public interface WaitingStore {

    void add(QueueUrl queueUrl);

    QueueUrl peek();

    /**
     * Bulk load takes entries already grouped under integer keys, each group mapping encoded URL
     * to queue entry.
     */
    void load(Map<Integer, Map<String, QueueUrl>> entries);

    /**
     * The predicate is tested against encoded URLs, not against `QueueUrl` objects.
     */
    void removeIf(Predicate<String> encodedUrls);

    boolean hasId(String encodedUrl);

    boolean isEmpty();

    boolean removeById(String encodedUrl);

    boolean remove(QueueUrl queueUrl);

    int size();

    Iterator<QueueUrl> iterator();

}
