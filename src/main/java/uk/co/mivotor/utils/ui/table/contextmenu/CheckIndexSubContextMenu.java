/*
 * Builds a "Check Index" sub menu whose two entries open a search on each engine restricted to the
 * URL. The operator prefix ("site:" or "url:") is joined to the URL before encoding, so it is
 * encoded with it.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Search engine lookups showing whether the URL is indexed, opened in the browser.
 */
public class CheckIndexSubContextMenu extends ContextMenuItem {

    public CheckIndexSubContextMenu(String url) {
        super("Check Index", null, List.of(
                new ContextMenuItem("Google", event -> ExternalUrls.open(
                        "https://www.google.com/search?q=" + ExternalUrls.encode("site:" + url))),
                new ContextMenuItem("Bing", event -> ExternalUrls.open(
                        "https://www.bing.com/search?q=" + ExternalUrls.encode("url:" + url)))),
                FontAwesome.Glyph.SEARCH);
    }
}
