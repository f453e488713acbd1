/*
 * The outcome of laying out one SERP snippet field: its label, the raw text, the displayed
 * (preprocessed) text, the displayed text after truncation and its width in pixels.
 */
package seo.spider.serps;

public class SerpFieldResult {
    private final String label;
    private final String text;
    private final String preprocessedText;
    private final String truncatedText;
    private final int pixelLength;

    public SerpFieldResult(String label, String text, String preprocessedText, String truncatedText, int pixelLength) {
        this.label = label;
        this.text = text == null ? "" : text;
        this.preprocessedText = preprocessedText == null ? "" : preprocessedText;
        this.truncatedText = truncatedText == null ? "" : truncatedText;
        this.pixelLength = pixelLength;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public String getPreprocessedText() {
        return preprocessedText;
    }

    public String getTruncatedText() {
        return truncatedText;
    }

    public int getPixelLength() {
        return pixelLength;
    }
}
