/*
 * Signals that a render has ended, which BrowserRenderer uses to release its waiting render.
 */
package seo.spider.spider.browser;

interface RenderListener {
    void onRenderComplete();
}
