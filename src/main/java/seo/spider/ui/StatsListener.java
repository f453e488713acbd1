/*
 * Per-node callbacks, told of each URL added or removed beneath that node.
 */
package seo.spider.ui;

import uk.co.mivotor.seospider.data.UrlRecord;

public interface StatsListener {

    void onUrlAdded(UrlRecord url);
    void onUrlRemoved(UrlRecord url);

}
