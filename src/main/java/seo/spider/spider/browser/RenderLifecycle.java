/*
 * Switches a renderer between active and inactive network handling.
 */
package seo.spider.spider.browser;

interface RenderLifecycle {
    void activate();
    void deactivate();
}
