package seo.spider.serps;

/**
 * This is a strategy interface used to permit the use of differing implementations for the width of strings.
 */
interface WidthMeasurer {
    /**
     * This method will take a measurement of the input string.
     */
    int measure(String s, String fontName, int fontSize);
}
