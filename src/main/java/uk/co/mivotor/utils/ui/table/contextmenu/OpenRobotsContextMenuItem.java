package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Opens the robots.txt of the URL's host in the browser.
 */
public class OpenRobotsContextMenuItem extends ContextMenuItem {

    public OpenRobotsContextMenuItem(String url) {
        super("Open robots.txt", event -> ExternalUrls.open(ExternalUrls.robotsUrl(url)), null, FontAwesome.Glyph.ANDROID);
    }
}
