/*
 * Three ways of treating robots.txt; each label is fixed English text that getLocalizedName
 * returns unchanged, with no lookup.
 */
package seo.spider.config;

import uk.co.mivotor.utils.utils.Translatable;

public enum RobotsTxtMode implements Translatable {
    RESPECT("Respect robots.txt"), IGNORE("Ignore robots.txt"), IGNORE_AND_REPORT("Ignore robots.txt but report status");


    private final String mUserFacingName;

    RobotsTxtMode(String userFacingName) {
        mUserFacingName = userFacingName;
    }

    @Override
    public String getLocalizedName() {
        return mUserFacingName;
    }
}
