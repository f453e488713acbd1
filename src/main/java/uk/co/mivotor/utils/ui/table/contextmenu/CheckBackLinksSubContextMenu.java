/*
 * Builds a "Backlinks" sub menu of three entries, one per backlink service, each opening that
 * service's report page for the URL in the browser, with the URL query-encoded when the entry is
 * clicked.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Backlink tools for the URL, opened in the browser.
 */
public class CheckBackLinksSubContextMenu extends ContextMenuItem {

    public CheckBackLinksSubContextMenu(String url) {
        // The action is null, and the non-empty child list makes ContextMenuItem build a Menu, so
        // this entry only opens its sub menu.
        super("Backlinks", null, List.of(
                new ContextMenuItem("Majestic", event -> ExternalUrls.open(
                        "https://majestic.com/reports/site-explorer?q=" + ExternalUrls.encode(url))),
                new ContextMenuItem("Ahrefs", event -> ExternalUrls.open(
                        "https://ahrefs.com/site-explorer/overview/v2/exact/live?target=" + ExternalUrls.encode(url))),
                new ContextMenuItem("Moz", event -> ExternalUrls.open(
                        "https://moz.com/link-explorer?site=" + ExternalUrls.encode(url)))),
                FontAwesome.Glyph.LINK);
    }
}
