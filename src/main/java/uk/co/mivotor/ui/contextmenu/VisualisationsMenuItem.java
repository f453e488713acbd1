/*
 * Eye-icon "Visualisations" entry whose own click handler does nothing. Its submenu opens views of
 * one URL record through the VisualisationsMenu: the crawl and directory trees, their
 * force-directed forms, and inlink anchor text and body text word clouds.
 */
package uk.co.mivotor.ui.contextmenu;

import java.util.Arrays;
import java.util.List;

import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.ui.menu.VisualisationsMenu;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.visualisations.WordCloudType;
import uk.co.mivotor.utils.ui.table.contextmenu.ContextMenuItem;

public class VisualisationsMenuItem extends ContextMenuItem {

  public VisualisationsMenuItem(final VisualisationsMenu visualisationsMenu,
      final UrlRecord urlRecord) {
    super("Visualisations", event -> {
    }, createVisualisationItems(visualisationsMenu, urlRecord), FontAwesome.Glyph.EYE);
  }

  /**
   * Every entry calls urlRecord.getEncodedUrl() inside its handler, so the URL is read when the
   * entry is clicked, not when the menu is built.
   */
  private static List<ContextMenuItem> createVisualisationItems(
      final VisualisationsMenu visualisationsMenu, final UrlRecord urlRecord) {

    final ContextMenuItem forceDirectedCrawlItem = new ContextMenuItem(
        UiStrings.getMenuVisualisationsForceDirectedCrawlTitle(),
        event -> visualisationsMenu.openVisualisation(urlRecord.getEncodedUrl()));

    final ContextMenuItem directoryTreeItem = new ContextMenuItem(
        UiStrings.getMenuVisualisationsDirectoryTreeTitle(),
        event -> visualisationsMenu.openChart(urlRecord.getEncodedUrl()));

    final ContextMenuItem crawlTreeItem = new ContextMenuItem(
        UiStrings.getMenuVisualisationsCrawlTreeTitle(),
        event -> visualisationsMenu.openTree(urlRecord.getEncodedUrl()));

    final ContextMenuItem forceDirectedDirectoryTreeItem = new ContextMenuItem(
        UiStrings.getMenuVisualisationsForceDirectedDirectoryTreeTitle(),
        event -> visualisationsMenu.openForceDirectedDirectoryTree(urlRecord.getEncodedUrl()));

    // The label is the string form of the WordCloudType joined with " Word Cloud", so changing
    // that type's toString changes the menu text.
    final ContextMenuItem inlinkWordCloudItem = new ContextMenuItem(
        WordCloudType.INLINK_ANCHOR_TEXT + " Word Cloud",
        event -> visualisationsMenu
            .openWordCloud(urlRecord.getEncodedUrl(), WordCloudType.INLINK_ANCHOR_TEXT));

    final ContextMenuItem bodyWordCloudItem = new ContextMenuItem(
        WordCloudType.BODY_TEXT + " Word Cloud",
        event -> visualisationsMenu
            .openWordCloud(urlRecord.getEncodedUrl(), WordCloudType.BODY_TEXT));

    // The display order is set here, not by the declaration order above. Entries labelled "-" sit
    // between the tree, force-directed and word cloud groups. Arrays.asList returns a fixed-size
    // list, so callers cannot add or remove entries.
    return Arrays.asList(crawlTreeItem, directoryTreeItem, new ContextMenuItem("-"),
        forceDirectedCrawlItem, forceDirectedDirectoryTreeItem, new ContextMenuItem("-"),
        inlinkWordCloudItem, bodyWordCloudItem);
  }
}
