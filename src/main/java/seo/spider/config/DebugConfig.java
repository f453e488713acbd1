package seo.spider.config;

import uk.co.mivotor.utils.string.SfToStringBuilder;

/**
 * Debug configuration.
 */
public class DebugConfig
{

	private static final String PREF_DEBUG_FALLBACK_FONT_ENABLED = "fallbackFont.enable";

	private final PreferenceStore dataStore;


	/**
	 * Create the debug config
	 *
	 * @param dataStore to store config
	 */
	DebugConfig(PreferenceStore dataStore)
	{
		this.dataStore = dataStore;
	}


	/**
	 * Gets Fallback Font Enabled
	 *
	 * @return boolean Fallback Font Enabled setting
	 */
	public boolean isFallbackFontEnabled()
	{
		return dataStore.getBoolean(PREF_DEBUG_FALLBACK_FONT_ENABLED, false);
	}


	/**
	 * Set Fallback Font Enabled
	 *
	 * @param fallbackFontEnabled new value for Fallback Font Enabled
	 */
	public void setFallbackFontEnabled(boolean fallbackFontEnabled)
	{
		dataStore.setBoolean(PREF_DEBUG_FALLBACK_FONT_ENABLED, fallbackFontEnabled);
	}


	@Override
	public String toString()
	{
		return new SfToStringBuilder("DebugConfig", this)
			.append("mDataStore", dataStore)
			.toString();
	}
}
