package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Opens the AMP validator for the URL in the browser.
 */
public class AMPValidatorContextMenuItem extends ContextMenuItem {

    public AMPValidatorContextMenuItem(String url) {
        super("AMP Validator", event -> ExternalUrls.open("https://validator.ampproject.org/#url=" + ExternalUrls.encode(url)), null, FontAwesome.Glyph.BOLT);
    }
}
