package seo.spider.ui;

/**
 * One row of the Image Details tab: the page an image is linked from, the image URL and its alt
 * text.
 */
public class ImageLinkRow {

    private final String from;
    private final String to;
    private final String altText;

    public ImageLinkRow(String from, String to, String altText) {
        this.from = from;
        this.to = to;
        this.altText = altText;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    /** The image's URL. */
    public String getUrl() {
        return to;
    }

    public String getAltText() {
        return altText;
    }
}
