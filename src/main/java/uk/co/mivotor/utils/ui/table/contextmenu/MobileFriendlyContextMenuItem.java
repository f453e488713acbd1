package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Opens Google's mobile-friendly test for the URL in the browser.
 */
public class MobileFriendlyContextMenuItem extends ContextMenuItem {

    public MobileFriendlyContextMenuItem(String url) {
        super("Mobile-Friendly Test", event -> ExternalUrls.open("https://search.google.com/test/mobile-friendly?url=" + ExternalUrls.encode(url)), null, FontAwesome.Glyph.MOBILE);
    }
}
