/*
 * Fixed list of preset viewport sizes, each pairing a localized label with a java.awt.Dimension
 * given as width then height in pixels. Labels are fetched from UiStrings once, when the enum
 * class initializes, and getLocalizedName returns that stored text.
 */
package seo.spider.config;

import java.awt.Dimension;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.utils.Translatable;

public enum RenderWindowSize implements Translatable {

    GOOGLEBOT_MOBILE(UiStrings.getRenderWindowSizeGooglebotMobile(), new Dimension(411, 731)),
    GOOGLEBOT_DESKTOP(UiStrings.getRenderWindowSizeGooglebotDesktop(), new Dimension(1024, 768)),

    OLD_IPHONE(UiStrings.getRenderWindowSizeOldIPhone(), new Dimension(320, 480)),
    LOW_END_WINDOWS_PHONE(UiStrings.getRenderWindowSizeLowEndWindowsPhone(), new Dimension(480, 800)),
    IPHONE(UiStrings.getRenderWindowSizeIPhone(), new Dimension(640, 960)),
    HIGH_END_WINDOW_PHONE(UiStrings.getRenderWindowSizeHighEndWindowsPhone(), new Dimension(768, 1280)),
    /**
     * Sizes repeat across constants, such as 1024 by 768 here and for GOOGLEBOT_DESKTOP, so a
     * Dimension alone cannot identify the constant.
     */
    IPAD(UiStrings.getRenderWindowSizeIPad(), new Dimension(1024, 768)),
    TABLET(UiStrings.getRenderWindowSizeTablet(), new Dimension(1366, 768)),
    NETBOOK(UiStrings.getRenderWindowSizeNetbook(), new Dimension(1280, 800)),
    ULTRABOOK(UiStrings.getRenderWindowSizeUltrabook(), new Dimension(1366, 768)),
    SMALL_DESKTOP(UiStrings.getRenderWindowSizeSmallDesktop(), new Dimension(1280, 1024)),
    LARGE_DESKTOP(UiStrings.getRenderWindowSizeLargeDesktop(), new Dimension(1680, 1050));

    private final String mUserFacingName;
    private final Dimension mDimension;

    RenderWindowSize(String userFacingName, Dimension dimension) {
        mUserFacingName = userFacingName;
        mDimension = dimension;
    }

    /**
     * Returns the constant's own Dimension instance, the same object for every caller.
     */
    public Dimension getDimension() {
        return mDimension;
    }

    @Override
    public String getLocalizedName() {
        return mUserFacingName;
    }

}
