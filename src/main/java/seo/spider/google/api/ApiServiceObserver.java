/*
 * Combines progress and item callbacks into a single observer type.
 */
package seo.spider.google.api;

public interface ApiServiceObserver extends ApiProgressListener, ApiItemListener {
    
}
