/*
 * Pairs a BootStrapResponse with the PreferenceStore that goes with it, so both can be passed
 * around as one holder that is fixed once built; each getter returns the reference given to the
 * constructor.
 */
package seo.spider.ui;

import seo.spider.config.PreferenceStore;
import uk.co.mivotor.utils.boostrap.BootStrapResponse;

public class BootStrapConfigBundle {
    private final BootStrapResponse bootStrapResponse;

    private final PreferenceStore config;

    public BootStrapConfigBundle(BootStrapResponse bootStrapResponse, PreferenceStore config) {
        this.bootStrapResponse = bootStrapResponse;
        this.config = config;
    }

    public BootStrapResponse getBootStrapResponse() {
        return bootStrapResponse;
    }

    public PreferenceStore getConfig() {
        return config;
    }
}
