package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Opens the Wayback Machine's captures of the URL in the browser.
 */
public class WaybackMachineContextMenuItem extends ContextMenuItem {

    public WaybackMachineContextMenuItem(String url) {
        super("Wayback Machine", event -> ExternalUrls.open("https://web.archive.org/web/*/" + url), null, FontAwesome.Glyph.HISTORY);
    }
}
