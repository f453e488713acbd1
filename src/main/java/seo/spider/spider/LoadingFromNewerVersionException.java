/*
 * Builds an HTML message for a crawl file saved by a newer version than the running one and passes
 * it to the superclass. The message uses br tags and an anchor linking to the upgrade page, so it
 * is meant for an HTML-capable display. Both versions must be non-null, since each one's display
 * version is read.
 */
package seo.spider.spider;

import seo.spider.urls.ApplicationLinks;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class LoadingFromNewerVersionException extends UnsupportedProjectVersionException {
    

    private static final long serialVersionUID = 1L;


    public LoadingFromNewerVersionException(SoftwareVersion fileVersion,
                                            SoftwareVersion currentVersion) {
        super(buildMessage(fileVersion, currentVersion));
    }

    private static String buildMessage(SoftwareVersion fileVersion,
                                       SoftwareVersion currentVersion) {
        final StringBuilder sb = new StringBuilder();
        
        sb.append("Unable to load crawl from version ");
        sb.append(fileVersion.getDisplayVersion());
        sb.append(" as it is newer than the current version, ");
        sb.append(currentVersion.getDisplayVersion());
        sb.append(".<br/><br/>");
        sb.append("Please <a href='");
        sb.append(ApplicationLinks.createLink(BuildInfo.getUpgradePage()));
        sb.append("'>upgrade</a> to load this crawl.");
        
        return sb.toString();
        
    }

    
}
