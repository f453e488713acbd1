/*
 * Writes spider-mode defaults into the inherited state: no depth limit, robots.txt respected,
 * sitemap files not crawled but their links followed, and neither other subdomains nor folders
 * outside the start folder included.
 */
package seo.spider.config;

import seo.spider.ui.SpiderMode;

/********** SPIDER MODE SPECIFIC SETTINGS ********/
public class SpiderModeConfig extends AbstractModeConfig {

    protected SpiderModeConfig(boolean fullVersion) {
        super(SpiderMode.SPIDER, fullVersion);
    }
    
    @Override
    public void applyDefaults() {
        state.getCrawlConfig().setLimitSearchDepth(false);
        // Uses the same zero depth value as list mode; only the enable flag above differs.
        state.getCrawlConfig().setSearchDepthLimit(0);
        state.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.RESPECT);
        state.getCrawlConfig().setCheckLinksOutsideFolder(true);
        state.getCrawlConfig().setCrawlSitemaps(false);
        state.getCrawlConfig().setAutoDiscoverSitemaps(true);
        
        state.getInternalUrlConfig().setSearchAllSubdomains(false);
        state.getInternalUrlConfig().setCrawlOutsideStartFolder(false);
    }
}
