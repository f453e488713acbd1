/*
 * Contract for one details tab: title, URL input, asynchronous loading with a completion callback,
 * reset, content node, optional exporter and filtering.
 */
package seo.spider.ui;

import java.util.List;
import java.util.Optional;

import javafx.scene.Node;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.Callback;

public interface DetailsTab {
    String getTitle();
    
    void setUrls(List<UrlRecord> urls);
    
    void loadAsync(Callback callback);
    
    void reset();
    
    Node getContent();
    
    Optional<Exporter> getExporter();
    
    boolean applyFilter(CrawlSettings filter);
}
