package seo.spider.util;

/**
 * What the command line does before anything else: the platform setup that keeps a headless run
 * out of the macOS dock.
 */
public final class AppInitializer {

    private AppInitializer() {
    }

    public static void initialize() {
        AppBootstrap.setupPlatform();
    }
}
