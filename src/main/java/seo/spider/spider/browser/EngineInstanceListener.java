/*
 * EngineInstance forwards its states' notify calls here, passing itself as the engine.
 */
package seo.spider.spider.browser;

/**
 * allocation, de-allocation and release notifications
 */
public interface EngineInstanceListener {
    void onAllocated(EngineInstance engine);

    void onDeallocated(EngineInstance engine);

    void onReleased(EngineInstance engine);
}
