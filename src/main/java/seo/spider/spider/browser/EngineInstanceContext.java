/*
 * Lets a state object replace EngineInstance's state, notify its listener and build log prefixes.
 */
package seo.spider.spider.browser;

interface EngineInstanceContext {
    void setState(AbstractRenderHandler state);

    void notifyAllocated();

    void notifyDeallocated();

    void notifyReleased();

    String formatLogMessage(String className, String methodName);
}
