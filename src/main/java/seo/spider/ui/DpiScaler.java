/*
 * Holds one factor, fixed when the class loads, and applies it to single ints, to width and height
 * pairs returned as new Dimensions, and to the preferred sizes set in a component tree.
 */
package seo.spider.ui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Scales Swing sizes for high DPI screens: sizes are given for a 96 DPI screen and multiplied by
 * the screen's resolution over 96 (never below 1).
 */
public final class DpiScaler {

    private static final int BASE_DPI = 96;

    /**
     * Because the factor is computed once, a later change of screen resolution does not alter it.
     */
    private static final double FACTOR = computeFactor();

    private DpiScaler() {
    }

    /**
     * A headless run or a failing toolkit gives 1.0; otherwise 144 DPI gives 1.5, and 72 DPI gives
     * 0.75, which is raised to 1.0.
     */
    private static double computeFactor() {
        if (GraphicsEnvironment.isHeadless()) {
            return 1.0;
        }
        try {
            return Math.max(1.0, Toolkit.getDefaultToolkit().getScreenResolution() / (double) BASE_DPI);
        } catch (RuntimeException e) {
            return 1.0;
        }
    }

    public static int scale(int value) {
        // Rounds to the nearest int: with factor 1.5, 15 becomes 22.5 and rounds to 23.
        return (int) Math.round(value * FACTOR);
    }

    public static Dimension scale(int width, int height) {
        return new Dimension(scale(width), scale(height));
    }

    public static Dimension dimension(int width, int height) {
        return scale(width, height);
    }

    public static Dimension scaleDimension(int width, int height) {
        return scale(width, height);
    }

    public static Dimension scaleSize(int width, int height) {
        return scale(width, height);
    }

    public static Dimension scaledSize(int width, int height) {
        return scale(width, height);
    }

    /** Scales the component's and its children's preferred sizes. */
    public static void scaleComponent(Component component) {
        if (FACTOR == 1.0) {
            return;
        }
        // Only preferred sizes set explicitly are scaled, and each call scales them again, so
        // running this twice on one tree applies the factor twice.
        if (component.isPreferredSizeSet()) {
            Dimension size = component.getPreferredSize();
            component.setPreferredSize(new Dimension(scale(size.width), scale(size.height)));
        }
        if (component instanceof Container) {
            // Children are visited depth first, whether or not the parent had a set size.
            for (Component child : ((Container) component).getComponents()) {
                scaleComponent(child);
            }
        }
    }
}
