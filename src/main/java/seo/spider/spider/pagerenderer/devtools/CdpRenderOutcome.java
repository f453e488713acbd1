package seo.spider.spider.pagerenderer.devtools;

/**
 * Possible outcomes of a rendering with the Chrome DevTools protocol.
 */
public enum CdpRenderOutcome {
    /**
     * Successful rendering.
     */
    SUCCESS,
    /**
     * The rendering failed because the Chrome renderer process has crashed.
     */
    CRASHED
}
