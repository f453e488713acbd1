/*
 * Shows the URL of the first amphtml link found on a page, or null when the page has none; any
 * later links are not shown.
 */
package seo.spider.columndata;

import java.util.List;

import uk.co.mivotor.seospider.data.AmpHtmlLink;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * AMP links column
 */
public class AmphtmlLinkColumn extends DisplayColumn {
    public AmphtmlLinkColumn() {
        super("amphtml Link Element", 400);
    }

    @Override
    protected Object computeValue(UrlRecord urlRecord) {
        String value = null;
        List<AmpHtmlLink> ampHtmlLinks = urlRecord.getAmpHtmlLinks();

        if (!ampHtmlLinks.isEmpty()) {
            value = ampHtmlLinks.get(0).getUrl();
        }

        return value;
    }

}
