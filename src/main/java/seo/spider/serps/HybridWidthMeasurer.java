package seo.spider.serps;

/**
 * This implementation of the WidthMeasurer interface will determine if the strings in question contain CJK characters.
 * If the String does not it will obtain the font metrics from the measuringCanvas component.  If however it contains
 * such characters it will insert the text into a JLabel component which internally takes advantage of javax.swing's
 * BasicHTML class.
 */
class HybridWidthMeasurer implements WidthMeasurer {
    @Override
    public int measure(String s, String fontName, int fontSize) {
        int result;
        if (SERPHelpers.containsCjk(s)) {
            result = SERPHelpers.measureHtmlWidth(s, fontName, fontSize);
        } else {
            result = SERPHelpers.measureFontWidth(s, fontName, fontSize);
        }
        return result;
    }
}
