/*
 * Writes list-mode defaults into the inherited state: depth limited to zero, robots.txt ignored,
 * sitemaps crawled but their links not followed, and all subdomains and folders outside the start
 * folder allowed.
 */
package seo.spider.config;

import seo.spider.ui.SpiderMode;

/********** LIST MODE SPECIFIC SETTINGS ********/
public class ListModeConfig extends AbstractModeConfig {

    protected ListModeConfig(boolean fullVersion) {
        super(SpiderMode.LIST, fullVersion);
    }

    @Override
    public void applyDefaults() {
        state.getCrawlConfig().setLimitSearchDepth(true);
        state.getCrawlConfig().setSearchDepthLimit(0);
        state.getCrawlConfig().setRobotsTxtMode(RobotsTxtMode.IGNORE);
        state.getCrawlConfig().setCheckLinksOutsideFolder(true);
        state.getCrawlConfig().setCrawlSitemaps(true);
        state.getCrawlConfig().setAutoDiscoverSitemaps(false);
        
        state.getInternalUrlConfig().setSearchAllSubdomains(true);
        state.getInternalUrlConfig().setCrawlOutsideStartFolder(true);
    }
}
