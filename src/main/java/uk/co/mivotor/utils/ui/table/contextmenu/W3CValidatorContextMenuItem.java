package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Opens the W3C markup validator for the URL in the browser.
 */
public class W3CValidatorContextMenuItem extends ContextMenuItem {

    public W3CValidatorContextMenuItem(String url) {
        super("W3C Validation", event -> ExternalUrls.open("https://validator.w3.org/nu/?doc=" + ExternalUrls.encode(url)), null, FontAwesome.Glyph.CHECK);
    }
}
