/*
 * Builds a "Page Speed" sub menu with two entries, each opening a page speed tool for the URL in
 * the browser, with the URL query-encoded at click time; the parent entry only opens the sub menu.
 */
package uk.co.mivotor.utils.ui.table.contextmenu;

import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

/**
 * Page speed tools for the URL, opened in the browser.
 */
public class SpeedSubContextMenu extends ContextMenuItem {

    public SpeedSubContextMenu(String url) {
        super("Page Speed", null, List.of(
                new ContextMenuItem("PageSpeed Insights", event -> ExternalUrls.open(
                        "https://pagespeed.web.dev/analysis?url=" + ExternalUrls.encode(url))),
                new ContextMenuItem("WebPageTest", event -> ExternalUrls.open(
                        "https://www.webpagetest.org/?url=" + ExternalUrls.encode(url)))),
                FontAwesome.Glyph.TACHOMETER);
    }
}
