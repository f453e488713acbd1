/*
 * Profile for SERP mode whose mode defaults and settings copy are both empty overrides, so it adds
 * no mode-specific values.
 */
package seo.spider.config;

import seo.spider.ui.SpiderMode;

public class SerpModeConfig extends AbstractModeConfig {

    protected SerpModeConfig(boolean fullVersion) {
        super(SpiderMode.SERP, fullVersion);
    }

    @Override
    public void applyDefaults() {
    }

    @Override
    protected void copySettings(SpiderConfigPersistableState to, SpiderConfigPersistableState from) {
    }
}
