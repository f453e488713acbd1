/*
 * Menu entry that opens the ugly form of a record's URL, produced by UglyUrls.toUglyUrl, in the
 * browser.
 */
package uk.co.mivotor.ui.contextmenu;

import seo.spider.spider.UglyUrls;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.BrowserOpener;

class OpenUglyUrlMenuItem extends ExternalLinkMenuItem {

    OpenUglyUrlMenuItem(UrlRecord record) {
        super(
                UiStrings.getContextMenuUglyUrl(),
                ignored -> openUglyUrl(record)
        );
    }

    /**
     * The click is logged before the URL is converted, so it is recorded even if building the URL
     * throws.
     */
    private static void openUglyUrl(UrlRecord record) {
        UserEventLogger.logUserClick("Open In Browser->Ugly URL");
        BrowserOpener.open(UglyUrls.toUglyUrl(record));
    }

}
