package seo.spider.columndata;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;

/**
 * A column that holds no value of its own.
 */
public class PlaceholderColumn extends DisplayColumn {

    public static final String NAME = UiStrings.getColumnUrls();

    public PlaceholderColumn() {
        super(NAME, NAME, 60, true);
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        return null;
    }
}
