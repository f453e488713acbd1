/*
 * A link details tab whose rows come from PageData::getRedirects, with its title and messages taken
 * from UiStrings outlink strings. A page without links gets the none-found message, and each
 * display of links calls update on a static counter.
 */
package seo.spider.ui;

import javafx.scene.text.TextAlignment;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.details.DetailsTable;
import uk.co.mivotor.utils.utils.StateCounter;

public class OutlinksTab extends LinkDetailsTab {

    /**
     * Static, so updates from every instance go to the same counter.
     */
    public static final StateCounter stateCounter = new StateCounter();

    private static final String tabTitle = UiStrings.getDetailsTabOutlinks();

    public OutlinksTab(ReportExporter mainWindow) {
        super(tabTitle, PageData::getRedirects, UiStrings.getDetailsTableOutlinksGetting(), mainWindow);
    }

    @Override
    protected void showNoneFound(DetailsTable<Link> detailsTable) {
        detailsTable.showMessage(UiStrings.getDetailsTableOutlinksNoneFound(), TextAlignment.LEFT);
    }

    @Override
    protected void onLinksDisplayed() {
        stateCounter.update();
    }
}
