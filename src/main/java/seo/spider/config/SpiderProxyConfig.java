/*
 * Stores the proxy enabled flag, address and port as separate preference keys and combines them
 * into a ProxySettings on request. Each setter saves the preferences file at once.
 */
package seo.spider.config;

import seo.spider.util.ProxySettings;

public class SpiderProxyConfig {
    private PreferenceStore persistentConfig;

    public SpiderProxyConfig(final PreferenceStore config) {
        this.persistentConfig = config;
    }

    public void setProxyEnabled(final boolean enabled) {
        persistentConfig.setBoolean("proxy.enabled", enabled);
    }

    
    public void setProxyAddress(final String address) {
        // PreferenceStore.setString rejects a null address, so the previously stored address
        // stays.
        persistentConfig.setString("proxy.address", address);
    }

    
    public void setProxyPort(final int port) {
        persistentConfig.setInt("proxy.port", port);
    }

    

    public ProxySettings getProxySettings() {
        // Reads all three keys on every call, so the result reflects the latest setters. With
        // nothing stored, it gives disabled, a null address and port 3128.
        return new ProxySettings(isProxyEnabled(), getProxyAddress(), getProxyPort());
    }

    private boolean isProxyEnabled() {
        return persistentConfig.getBoolean("proxy.enabled", false);
    }

    private int getProxyPort() {
        return persistentConfig.getInt("proxy.port", 3128);
    }

    
    private String getProxyAddress() {
        return persistentConfig.getString("proxy.address", null);
    }

    
    @Override
    public String toString() {
        return "SpiderProxyConfig"
                + "[ getProxySettings()=" + getProxySettings()
                + "]";
    }
}
