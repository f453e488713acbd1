/*
 * Menu entry that logs the click and opens the record's pretty URL in the browser through
 * BrowserOpener.
 */
package uk.co.mivotor.ui.contextmenu;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.utils.BrowserOpener;

class OpenPrettyUrlMenuItem extends ExternalLinkMenuItem {

    OpenPrettyUrlMenuItem(UrlRecord record) {
        super(
                UiStrings.getContextMenuPrettyUrl(),
                ignored -> openPrettyUrl(record)
        );
    }

    /**
     * The URL is read from the record at click time, not when the menu is built.
     */
    private static void openPrettyUrl(UrlRecord record) {
        UserEventLogger.logUserClick("Open In Browser->Pretty URL");
        BrowserOpener.open(record.getPrettyUrl());
    }

}
