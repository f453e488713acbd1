/*
 * How one SERP snippet field is shown: the pixel width it may take, the font it is measured in,
 * and the step that turns the page's raw value into the displayed text.
 */
package seo.spider.serps;

import java.util.function.UnaryOperator;

public class SerpFieldSpec {
    private final int width;
    private final String fontName;
    private final int fontSize;
    private final UnaryOperator<String> preprocessor;

    public SerpFieldSpec(int width, String fontName, int fontSize, UnaryOperator<String> preprocessor) {
        this.width = width;
        this.fontName = fontName;
        this.fontSize = fontSize;
        this.preprocessor = preprocessor;
    }

    public int getWidth() {
        return width;
    }

    public String getFontName() {
        return fontName;
    }

    public int getFontSize() {
        return fontSize;
    }

    /**
     * @return the text as displayed; null stays null
     */
    public String preprocess(String text) {
        return text == null ? null : preprocessor.apply(text);
    }

    /**
     * @return the width in pixels the text takes once shown, in this field's font
     */
    public int getPixelWidth(String text) {
        String shown = preprocess(text);
        return shown == null ? 0 : SERPHelpers.measureFontWidth(shown, fontName, fontSize);
    }
}
