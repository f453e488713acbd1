package seo.spider.ui;

/**
 * A legend entry of a pie slice. Only slices with a positive value are listed in the legend.
 */
public class PieLegendItem extends LegendItem {

    private boolean positive;

    public PieLegendItem(final String text) {
        super(text);
    }

    public boolean isPositive() {
        return positive;
    }

    public void setPositive(final boolean positive) {
        this.positive = positive;
    }
}
