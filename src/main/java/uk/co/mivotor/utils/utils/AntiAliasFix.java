package uk.co.mivotor.utils.utils;

/**
 * Turns on anti-aliased text for Swing parts and grey-scale text smoothing for JavaFX, which
 * read these settings when they start (so call before).
 */
public final class AntiAliasFix {

    private AntiAliasFix() {
    }

    public static void doFix() {
        System.setProperty("awt.useSystemAAFontSettings", "on");
        System.setProperty("swing.aatext", "true");
        System.setProperty("prism.lcdtext", "false");
    }
}
