/*
 * Builds the Visualisations menu and opens each visualisation with the window, the results manager
 * and the current theme. Menu items open a visualisation over the whole crawl through each class's
 * open or show method. The public open methods instead take a URL or report name and pass it to
 * the matching openWith or showFor method. Every open path first logs a user click with a
 * menu-path string. Of the crawl-state callbacks, only setCrawlState has an effect, setting the
 * menu's visibility.
 */
package seo.spider.ui.menu;

import java.util.function.Consumer;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.Window;

import seo.spider.results.ResultsManager;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.CrawlStateListener;
import seo.spider.ui.SpiderActivity;
import seo.spider.ui.TabListener;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.visualisations.TreeCrawlMapVis;
import uk.co.mivotor.ui.visualisations.TreeDirectoryVis;
import uk.co.mivotor.ui.visualisations.ForceDirectedCrawlDiagram;
import uk.co.mivotor.ui.visualisations.ForceDirectedDirectoryVis;
import uk.co.mivotor.ui.visualisations.WordCloudType;
import uk.co.mivotor.ui.visualisations.WordCloudVisualisation;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;

public class VisualisationsMenu implements CrawlStateListener, TabListener {

    /**
     * These titles label the menu items and also form the logged click paths; visualisationsTitle
     * is the directory tree item and scatterTitle the force-directed crawl item.
     */
    private static final String visualisationsTitle = UiStrings.getMenuVisualisationsDirectoryTreeTitle();
    private static final String scatterTitle = UiStrings.getMenuVisualisationsForceDirectedCrawlTitle();
    private static final String treeTitle = UiStrings.getMenuVisualisationsCrawlTreeTitle();
    private static final String forceDirectedDirectoryTreeTitle = UiStrings.getMenuVisualisationsForceDirectedDirectoryTreeTitle();
    private final Window window;
    private final ResultsManager results;
    private Menu menu;
    /**
     * Null until onThemeChanged first runs, and passed unchanged to every visualisation opened
     * before then.
     */
    private SpiderTheme theme;

    public VisualisationsMenu(Window window, ResultsManager results) {
        this.window = window;
        this.results = results;
        createMenu();
    }

    public void openVisualisation(String url) {
        // Logged as the menu title, "->", the item title, ": " and the URL.
        UserEventLogger.logUserClick(UiStrings.getMenuVisualisationsTitle() + "->" + scatterTitle + ": " + url);
        ForceDirectedCrawlDiagram.showFor(window, url, results, theme);
    }

    public void openChart(String reportName) {
        // reportName goes both into the log line and to TreeDirectoryVis.openWith, the directory
        // tree entry point.
        UserEventLogger.logUserClick(UiStrings.getMenuVisualisationsTitle() + "->" + visualisationsTitle + ": " + reportName);
        TreeDirectoryVis.openWith(window, reportName, results, theme);
    }

    public void openTree(String url) {
        UserEventLogger.logUserClick(UiStrings.getMenuVisualisationsTitle() + "->" + treeTitle + ": " + url);
        TreeCrawlMapVis.openWith(window, url, results, theme);
    }

    public void openForceDirectedDirectoryTree(String url) {
        UserEventLogger.logUserClick(UiStrings.getMenuVisualisationsTitle() + "->" + forceDirectedDirectoryTreeTitle + ": " + url);
        ForceDirectedDirectoryVis.openWith(window, url, results, theme);
    }

    public void openWordCloud(String url, WordCloudType type) {
        // The click path here uses the same label as the word cloud menu item.
        UserEventLogger.logUserClick(UiStrings.getMenuVisualisationsTitle() + "->" + type + " Word Cloud" + ": " + url);
        WordCloudVisualisation.showFor(window, type, url, results, theme);
    }

    public Menu getMenu() {
        return menu;
    }

    @Override
    public void setActivity(SpiderActivity status) {
        // Not needed
    }

    @Override
    public void refresh() {
        // Not needed
    }

    @Override
    public void exportResults() {
        // Not needed
    }

    @Override
    public void applyFilters() {
        // Not needed
    }

    @Override
    public void setCrawlState(CrawlSettings crawlSettings) {
        // Visibility follows whatever crawl settings are passed in.
        menu.setVisible(crawlSettings.isVisualisationsMenuVisible());
    }

    @Override
    public void clearFilters() {
        // Not needed
    }

    @Override
    public void onThemeChanged(SpiderThemeOption themeOption) {
        // Replaces the theme used by every open path from now on.
        theme = themeOption.getTheme();
    }

    private void createMenu() {
        menu = new Menu(UiStrings.getMenuVisualisationsTitle());
        menu.setId("visualisations_menu");
        // Menu layout: the two tree items, a separator, the two force-directed items, a separator,
        // then the two word cloud items.
        addMenuItem(treeTitle, e -> showTreeItem());
        addMenuItem(visualisationsTitle, e -> showVisualisationsItem());
        menu.getItems().add(new SeparatorMenuItem());
        addMenuItem(scatterTitle, e -> showChartItem());
        addMenuItem(forceDirectedDirectoryTreeTitle, e -> showForceDirectedDirectoryTreeItem());
        menu.getItems().add(new SeparatorMenuItem());
        addWordCloudItem(WordCloudType.INLINK_ANCHOR_TEXT);
        addWordCloudItem(WordCloudType.BODY_TEXT);
    }

    private void showVisualisationsItem() {
        UserEventLogger.logUserClick(UiStrings.getMenuVisualisationsTitle() + "->" + visualisationsTitle);
        TreeDirectoryVis.open(window, results, theme);
    }

    private void showChartItem() {
        UserEventLogger.logUserClick(UiStrings.getMenuVisualisationsTitle() + "->" + scatterTitle);
        ForceDirectedCrawlDiagram.show(window, results, theme);
    }

    private void showTreeItem() {
        UserEventLogger.logUserClick(UiStrings.getMenuVisualisationsTitle() + "->" + treeTitle);
        TreeCrawlMapVis.open(window, results, theme);
    }

    private void showForceDirectedDirectoryTreeItem() {
        UserEventLogger.logUserClick(UiStrings.getMenuVisualisationsTitle() + "->" + forceDirectedDirectoryTreeTitle);
        ForceDirectedDirectoryVis.open(window, results, theme);
    }

    private void openWordCloudType(WordCloudType type) {
        // Unlike the other menu paths, this log entry has no menu-title prefix, only the type and
        // " Word Cloud".
        UserEventLogger.logUserClick(type + " Word Cloud");
        WordCloudVisualisation.show(window, type, results, theme);
    }

    private void addMenuItem(String title, Consumer<ActionEvent> action) {
        MenuItem item = new MenuItem(title);
        // The id is derived from the user-facing title, so changing the title text changes the
        // item's id.
        item.setId(JavaFxIds.fromUserFacingString(title));
        // The action runs later on the FX thread via Platform.runLater rather than inside the
        // event handler.
        item.setOnAction(e -> Platform.runLater(() -> action.accept(e)));
        menu.getItems().add(item);
    }

    private void addWordCloudItem(WordCloudType type) {
        // The item title is the type's string form with " Word Cloud" appended, so it depends on
        // how WordCloudType renders as text.
        addMenuItem(type + " Word Cloud", e -> openWordCloudType(type));
    }
}
