package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Opens Google's cached copy of the URL in the browser.
 */
public class CheckGoogleCacheContextMenuItem extends ContextMenuItem {

    public CheckGoogleCacheContextMenuItem(String url) {
        super("Google Cache", event -> ExternalUrls.open("https://webcache.googleusercontent.com/search?q=cache:" + ExternalUrls.encode(url)), null, FontAwesome.Glyph.GOOGLE);
    }
}
