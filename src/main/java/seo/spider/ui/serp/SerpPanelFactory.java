package seo.spider.ui.serp;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;

/**
 * Factory class for SERP views.
 */
public class SerpPanelFactory {
    private static final Logger log = LogManager.getLogger(SerpPanelFactory.class);

    private SerpPanelFactory() {
    }

    /**
     * Creates the SERP panel. If it can't be created on this platform (LinkageError),
     * a fallback placeholder panel is returned.
     */
    public static SerpView create(SpiderConfig config) {
        SerpView panel = new FallbackSerpPanel();
        try {
            panel = new SerpPanel(config);
        } catch (LinkageError e) {
            log.warn("Failed to create SERP Panel, will show unsupported platform placeholder " + e, e);
        }
        return panel;
    }
}
