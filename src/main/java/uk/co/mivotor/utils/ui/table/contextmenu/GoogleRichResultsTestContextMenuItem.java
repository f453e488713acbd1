package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Opens Google's rich results test for the URL in the browser.
 */
public class GoogleRichResultsTestContextMenuItem extends ContextMenuItem {

    public GoogleRichResultsTestContextMenuItem(String url) {
        super("Rich Results Test", event -> ExternalUrls.open("https://search.google.com/test/rich-results?url=" + ExternalUrls.encode(url)), null, null);
    }
}
