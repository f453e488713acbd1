/*
 * Builds the app-wide settings that outlive any crawl. Proxy, storage, UI, embedded browser and
 * debug settings all share the one PreferenceStore passed in, so they write to the same file.
 * Authentication is held only in memory, and spell-check ignore words come from their own text
 * file.
 */
package seo.spider.config;

import seo.spider.ui.UiConfig;
import seo.spider.util.AppPaths;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.string.SfToStringBuilder;

public class SystemLevelConfig {
	
	/**
	 * Fixed under the default database path, independent of the directory given to the
	 * PreferenceStore, and computed once when the class loads.
	 */
	private static final String spellCheckIgnoreWordsPath = 
			SFFileUtils.concatPath(AppPaths.getDefaultDatabasePath(), 
					"spellCheckIgnoreWords.txt");
	
	private final SpiderProxyConfig proxyConfig;
	
	private final SpiderStorageConfig storageConfig;

	private final AuthenticationConfig authConfig;
	
	private final UiConfig uiConfig;

	private final EmbeddedBrowserConfig embeddedBrowserConfig;

	private final IgnoreWordsConfig ignoreWordsConfig;
	
	private final DebugConfig debugConfig;
	
	public SystemLevelConfig(PreferenceStore persistentConfig) {
		this.proxyConfig = new SpiderProxyConfig(persistentConfig);
		this.storageConfig = new SpiderStorageConfig(persistentConfig);
		this.authConfig = new AuthenticationConfig();
		this.uiConfig = new UiConfig(persistentConfig);
		this.embeddedBrowserConfig = new EmbeddedBrowserConfig(persistentConfig);
		// Unlike the other members, this one reads from disk here, so the file's words are loaded
		// once when this object is built.
		this.ignoreWordsConfig = IgnoreWordsConfig.load(spellCheckIgnoreWordsPath);
		this.debugConfig = new DebugConfig(persistentConfig);
	}

	public SpiderProxyConfig getProxyConfig() {
		return proxyConfig;
	}

	public SpiderStorageConfig getStorageConfig() {
		return storageConfig;
	}

	public AuthenticationConfig getAuthConfig() {
		return authConfig;
	}
	
	public UiConfig getUiConfig(){
		return uiConfig;
	}

	public EmbeddedBrowserConfig getEmbeddedBrowserConfig() {
		return embeddedBrowserConfig;
	}

	public IgnoreWordsConfig getIgnoreWordsConfig(){
		return ignoreWordsConfig;
	}
	
	public DebugConfig getDebugConfig() {
		return debugConfig;
	}
	
	@Override
	public String toString(){
		return new SfToStringBuilder("SystemLevelConfig", this)
			.append("mProxyConfig", proxyConfig)
			.append("mStorageConfig", storageConfig)
			.append("mAuthConfig", authConfig)
			.append("mEmbeddedBrowserConfig", embeddedBrowserConfig)
			.append("mIgnoreWordsConfig", ignoreWordsConfig)
			.append("mDebugConfig", debugConfig)
			.toString();
	}
}
