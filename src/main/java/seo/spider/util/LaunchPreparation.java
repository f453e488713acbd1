package seo.spider.util;

/**
 * What must be done before the JavaFX toolkit starts: the JavaFX cache directory and the font
 * smoothing fix. (The platform setup that hides the macOS dock icon is for the command line only.)
 */
public final class LaunchPreparation {

    private LaunchPreparation() {
    }

    public static void prepare() {
        AppBootstrap.initFx();
    }
}
