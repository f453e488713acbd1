package seo.spider.serps;

/**
 * This is the standard implementation of the WidthMeasurer interface which we use on OS X based platforms.
 */
class FontMetricsWidthMeasurer implements WidthMeasurer {
    @Override
    public int measure(String s, String fontName, int fontSize) {
        return SERPHelpers.measureFontWidth(s, fontName, fontSize);
    }
}
