package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Opens Google's structured data testing tool for the URL in the browser.
 */
public class GoogleStructuredDataTestingToolContextMenuItem extends ContextMenuItem {

    public GoogleStructuredDataTestingToolContextMenuItem(String url) {
        super("Structured Data Testing Tool", event -> ExternalUrls.open("https://search.google.com/structured-data/testing-tool#url=" + ExternalUrls.encode(url)), null, null);
    }
}
