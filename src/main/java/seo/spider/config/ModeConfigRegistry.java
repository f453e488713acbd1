/*
 * Creates one profile for each of the four modes in a fixed order and finds a profile by its mode.
 */
package seo.spider.config;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import seo.spider.ui.SpiderMode;

public class ModeConfigRegistry {

    private final List<ModeConfig> profiles = new ArrayList<>();
    
    ModeConfigRegistry(boolean fullVersion) {
        profiles.add(new SpiderModeConfig(fullVersion));
        profiles.add(new ListModeConfig(fullVersion));
        profiles.add(new SerpModeConfig(fullVersion));
        profiles.add(new CrawlDiffConfig(fullVersion));
    }
    
    /**
     * Returns a read-only view; the list is not changed after construction.
     */
    public Collection<ModeConfig> getProfiles() {
        return Collections.unmodifiableCollection(profiles);
    }
    
    /**
     * Scans linearly and returns the first profile whose mode equals the argument, or null when
     * none matches, as for a null mode. SpiderConfig checks for null before use.
     */
    public ModeConfig getProfile(SpiderMode mode) {
        ModeConfig ret = null;
        for(ModeConfig p: profiles) {
            if(p.getMode().equals(mode)) {
                ret = p;
                break;
            }
        }
        return ret;
    }
}
