/*
 * Reads and writes a single persisted flag for the embedded browser through the shared
 * PreferenceStore. It reads as enabled when the key is absent.
 */
package seo.spider.config;

public class EmbeddedBrowserConfig {

	private final PreferenceStore config;
	
	public EmbeddedBrowserConfig(PreferenceStore config){
		this.config = config;
	}
	
    public boolean getEnableBrowser() {
        return config.getBoolean("embeddedBrowser.enable", true);
    }

    
    /**
     * Each call rewrites the whole preferences file, because PreferenceStore.setBoolean saves
     * immediately.
     */
    public void setEnableBrowser(final boolean enableBrowser) {
    	config.setBoolean("embeddedBrowser.enable", enableBrowser);
    }

    @Override
    public String toString() {
        return "EmbeddedBrowserConfig"
                + " [enableBrowser()=" + getEnableBrowser()
                + "]";
    }
    
}
