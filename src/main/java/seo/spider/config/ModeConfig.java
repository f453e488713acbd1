/*
 * Contract for a per-mode settings profile. SpiderConfig calls captureSettings with the current
 * state before leaving the mode, and applyDefaults with that state when the mode is entered.
 */
package seo.spider.config;

import java.io.File;

import seo.spider.ui.SpiderMode;

/**
 * Configuration entity available for each mode.
 */
public interface ModeConfig {

    public SpiderMode getMode();

    public SpiderConfigPersistableState getState();

    public void reset();

    public void setLoader(ConfigReader loader);

    public void applyDefaults(SpiderConfigPersistableState global);

    public void captureSettings(SpiderConfigPersistableState global);

    public File getFile();

    /** Any specific config for that mode that differs to default */
    public void applyDefaults();
}
