package seo.spider.serps;

/**
 * This class represents a row in the SERP statistics table.
 */
public class SerpRowStats {
    private final SerpFieldResult result;
    private final SerpFieldSpec spec;

    public SerpRowStats(SerpFieldResult result, SerpFieldSpec spec) {
        this.result = result;
        this.spec = spec;
    }

    public String getLabel() {
        return result.getLabel();
    }

    public int getTextLength() {
        return result.getText().length();
    }

    /**
     * This method will remove the trailing ellipsis from the results when they are counted so as to get the
     * correct count excluding this character from the displayed counts.
     */
    public int getDisplayedLength() {
        return SERPHelpers.extractPlainText(result.getTruncatedText().replaceAll("\\Q ...\\E$", "")).length();
    }

    public int getTruncatedChars() {
        return SERPHelpers.extractPlainText(result.getPreprocessedText()).length() - getDisplayedLength();
    }

    public int getPixelLength() {
        return result.getPixelLength();
    }

    public int getRemainingPixels() {
        return spec.getWidth() - result.getPixelLength();
    }

    public int getAvailablePixels() {
        return spec.getWidth();
    }
}
