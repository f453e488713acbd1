/*
 * Contract for services that are started and later stopped.
 */
package seo.spider.google.api;

public interface ApiServiceLifecycle {

    void start();
    
    void stop();
}
