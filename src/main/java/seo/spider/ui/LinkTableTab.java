/*
 * The inlinks details tab, built on LinkDetailsTab. It supplies the title, the loading message,
 * and a lookup that reads links for each URL from the crawl context's outbound storage. It shows a
 * left-aligned message when no links are found and updates the shared static counter when links
 * are displayed.
 */
package seo.spider.ui;

import java.util.List;

import javafx.scene.text.TextAlignment;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.utils.utils.StateCounter;

public class LinkTableTab extends LinkDetailsTab {

    public static final StateCounter counter = new StateCounter();
    private static final String title = UiStrings.getDetailsTabInlinks();

    public LinkTableTab(final ReportExporter window) {
        super(title, LinkTableTab::getLinks, UiStrings.getDetailsTableInlinksGetting(), window);
    }

    @Override
    protected void showNoneFound(DetailsTable<Link> table) {
        table.showMessage(
                UiStrings.getDetailsTableInlinksNoneFound(),
                TextAlignment.LEFT
        );
    }

    @Override
    protected void onLinksDisplayed() {
        counter.update();
    }

    /**
     * Looks up the outbound storage entry keyed by the record's encoded URL.
     */
    private static List<Link> getLinks(UrlRecord u) {
        return u.getCrawlContext().getOutboundStorage().get(u.getEncodedUrl()).getLinks();
    }
}
