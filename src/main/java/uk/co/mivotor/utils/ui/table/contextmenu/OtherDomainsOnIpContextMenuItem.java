package uk.co.mivotor.utils.ui.table.contextmenu;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Opens a reverse IP lookup of the URL's host in the browser, listing other domains served from the same address.
 */
public class OtherDomainsOnIpContextMenuItem extends ContextMenuItem {

    public OtherDomainsOnIpContextMenuItem(String url) {
        super("Other Domains on IP", event -> ExternalUrls.open("https://viewdns.info/reverseip/?host=" + ExternalUrls.encode(ExternalUrls.host(url))), null, FontAwesome.Glyph.SERVER);
    }
}
