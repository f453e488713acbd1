/*
 * Persists a single network debug on/off flag under the key network.debug. It reads as off until
 * first set.
 */
package seo.spider.config;

public class NetworkDebugConfig {

	private final static String SPI_NETWORK_DEBUG_KEY = "network.debug";

	private final PreferenceStore persistentConfig;

	public NetworkDebugConfig(final PreferenceStore persistentConfig) {
		this.persistentConfig = persistentConfig;
	}

	public void setNetworkDebug(boolean enabled){
		persistentConfig.setBoolean(SPI_NETWORK_DEBUG_KEY, enabled);
	}

	public boolean isNetworkDebug(){
		return persistentConfig.getBoolean(SPI_NETWORK_DEBUG_KEY, false);
	}
}
