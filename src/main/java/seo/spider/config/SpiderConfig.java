/*
 * Central configuration that splits settings into a swappable per-crawl state, held in a JavaFX
 * property, and app-wide settings backed by the PreferenceStore. Getters such as getCrawlConfig
 * always read through the current state, so they follow any state installed by setState. Mode
 * changes go through the ModeConfigRegistry: the outgoing mode's profile captures the current
 * state, then the incoming profile applies its defaults to it. Before a new state is installed, a
 * few app-wide counters are moved onto it from the old one.
 */
package seo.spider.config;

import java.util.HashSet;
import java.util.Set;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.sitemap.SiteMapConfig;
import seo.spider.ui.SpiderMode;
import seo.spider.ui.UiConfig;

public class SpiderConfig {
    /**
     * Listeners on stateProperty() are notified when setState replaces the state. The getters
     * below never cache the state object.
     */
    private ObjectProperty<SpiderConfigPersistableState> stateProperty;

    private final SystemLevelConfig systemConfig;
    private final ModeConfigRegistry modeConfigs;
    private final boolean fullVersion;
    private final PreferenceStore persistentConfig;

    public SpiderConfig(PreferenceStore persistentConfig, boolean fullVersion){
    	// Starts with a fresh state for the given version. Mode profile defaults are applied only
    	// by setMode or applyMode, not here.
    	this.stateProperty = new SimpleObjectProperty<>(new SpiderConfigPersistableState(fullVersion));
        this.systemConfig = new SystemLevelConfig(persistentConfig);
        this.modeConfigs = new ModeConfigRegistry(fullVersion);
        this.fullVersion = fullVersion;
        this.persistentConfig = persistentConfig;
        // Makes the system-level ignore-words config share the dirty counter of the initial
        // state's language tool config. copyGlobalSettings later hands that same counter to each
        // new state.
        systemConfig.getIgnoreWordsConfig().setDirtyProperty(getState().getLanguageToolConfig().getDirtyCount());     
    }

    public ObjectProperty<SpiderConfigPersistableState> stateProperty() {
    	return stateProperty;
    }
    
    public SpiderConfigPersistableState getState() {
    	return stateProperty.get();
    }
    
    public SystemLevelConfig getSystemConfig() {
    	return systemConfig;
    }
    
    public ModeConfigRegistry getModeConfigs() {
    	return modeConfigs;
    }
    
    public boolean isFullVersion() {
    	return fullVersion;
    }

    public PreferenceStore getPersistentConfig() {
    	return persistentConfig;
    }

    /**
     * Saves current settings against the previous mode's profile, then applies the new mode
     * (sets defaults appropriate for the mode)
     */
    public void setMode(SpiderMode mode) {
    	// Order matters. The old mode is read from the UI config before it is overwritten, so the
    	// current settings are captured into the outgoing profile; updating uiConfig first would
    	// save them into the new mode's profile. Example: switching from SPIDER to LIST captures
    	// into the SPIDER profile, then the LIST profile applies its defaults to the state.
    	UiConfig uiConfig = systemConfig.getUiConfig();
        saveModeSettings(uiConfig.getMode());
        applyMode(mode);
        uiConfig.setMode(mode);
        // The mode is recorded both in the UI config and in the state, which getMode reads.
        getState().setSpiderMode(mode);
    }

    /**
     * Writes the profile's defaults into the current state without saving the old mode or
     * recording the new one. A mode with no profile leaves the state untouched.
     */
    public void applyMode(SpiderMode mode) {
        ModeConfig profile = getModeConfigs().getProfile(mode);
        if (profile != null) {
            profile.applyDefaults(getState());
        }
    }

    public SpiderMode getMode() {
        return getState().getSpiderMode();
    }
    
    public void setState(SpiderConfigPersistableState state) {
        // Global values are copied before the property is set, so the new state already carries
        // them when property listeners run.
        copyGlobalSettings(state);
        stateProperty.set(state);
    }
    
    // ------------ getters to center config
    public SpiderCrawlConfig getCrawlConfig() {
    	return getState().getCrawlConfig();
    }

    public SpiderConfigExcludeManager getExcludeManager() {
        return getState().getExcludeManager();
    }

    public SpiderInternalURLConfig getInternalUrlConfig() {
    	return getState().getInternalUrlConfig();
    }

    public SpiderUserAgentConfig getUserAgentConfig() {
    	return getState().getUserAgentConfig();
    }

    public LanguageToolConfig getLanguageToolConfig() {
    	return getState().getLanguageToolConfig();
    }

    public DuplicateConfig getDuplicateConfig() {
    	return getState().getDuplicateConfig();
    }

    public ContentConfig getContentConfig() {
    	return getState().getContentConfig();
    }

    public SpiderCustomSearchConfig getCustomSearchConfig() {
    	return getState().getCustomSearchConfig();
    }

    public SpiderCustomExtractionConfig getCustomExtractionConfig() {
        return getState().getCustomExtractionConfig();
    }

    public SpiderCustomLinkPositionConfig getCustomLinkPositionConfig() {
        return getState().getCustomLinkPositionConfig();
    }

    public SpiderGAConfig getGAConfig() {
    	return getState().getGAConfig();
    }

    public SpiderGSCConfig getGSCConfig() {
        return getState().getGSCConfig();
    }

    public CustomRobotsConfig getCustomRobotsConfig() {
    	return getState().getCustomRobotsConfig();
    }
    
    public SpiderMajesticConfig getMajesticConfig() {
    	return getState().getMajesticConfig();
    }

    public SpiderAhrefsConfig getAhrefsConfig() {
        return getState().getAhrefsConfig();
    }

    public SpiderMozscapeConfig getMozscapeConfig() {
    	return getState().getMozscapeConfig();
    }

    public SpiderPageSpeedConfig getPageSpeedConfig() {
    	return getState().getPageSpeedConfig();
    }

    public SiteMapConfig getSiteMapConfig() {
        return getState().getSitemapConfig();
    }

    public SiteMapConfig getImagesSiteMapConfig() {
        return getState().getImagesSitemapConfig();
    }

    public SpiderStructuredDataConfig getStructuredDataConfig() {
    	return getState().getStructuredDataConfig();
    }

    public CustomHttpHeadersConfig getCustomHttpHeadersConfig() {
        return getState().getCustomHttpHeadersConfig();
    }

    public CrawlAnalysisConfig getCrawlAnalysisConfig() {
    	return getState().getCrawlAnalysisConfig();
    }

    public SpiderPerformanceConfig getPerformanceConfig() {
    	return getState().getPerformanceConfig();
    }

    public SpiderURLReWritingConfig getUrlRewritingConfig() {
        return getState().getUrlReWritingConfig();
    }

	public SpiderFilterWatermarkConfig getFilterWatermarkConfig() {
		return getState().getFilterWatermarkConfig();
	}
	
    /**************************************************************************/
    public Set<String> getMergedWordSet(final String key) {
        final Set<String> systemWords = systemConfig.getIgnoreWordsConfig().getSet(key);
        final Set<String> languageWords = getLanguageToolConfig().getIgnoreWords().getSet(key);
        final Set<String> allSet = new HashSet<>();
        allSet.addAll(systemWords);
        allSet.addAll(languageWords);
        return allSet;
    }

    @Override
    public String toString() {
        // Puts the state and the system config on separate lines, using the platform line
        // separator.
        String newLine = System.getProperty("line.separator");
        return "SpiderConfig [mCrawlLevelConfig=" + getState() +newLine 
        		+ "mSystemLevelConfig=" +systemConfig+newLine
        		+"mFullVersionEnabled="+fullVersion+"]";
    }

    /**
     *  Carries state values that relate to the whole app, such as dirty counts and change counts,
     *  over to the new state, so they are kept no matter which profile is used.
     */
    private void copyGlobalSettings(SpiderConfigPersistableState state) {
    	// Passes the current state's counter objects to the new state, so the same dirty count and
    	// change count continue across states instead of each state getting its own.
    	state.getLanguageToolConfig().setDirtyProperty(getState().getLanguageToolConfig().getDirtyCount());
    	state.getContentConfig().setChangeCountProperty(getState().getContentConfig().changeCountProperty());
    }

    /**
     * Captures the current state into the given mode's profile. Does nothing if that mode has no
     * profile.
     */
    private void saveModeSettings(SpiderMode mode) {
        ModeConfig profile = getModeConfigs().getProfile(mode);
        if (profile != null) {
            profile.captureSettings(getState());
        }
    }
}
