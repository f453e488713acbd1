/*
 * The Spider configuration window: one tab per settings page (crawl, extraction, limits,
 * rendering, advanced, preferences). Each page writes straight into the SpiderConfig it was
 * given and locks itself when the licence or the crawl state forbids changes.
 */
package seo.spider.configwindows;

import java.util.ArrayList;
import java.util.List;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.CrawlSettings;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;

public final class SpiderConfigDialog {

    private SpiderConfigDialog() {
    }

    public static void show(final Window owner, final SpiderConfig config, final CrawlSettings crawlSettings,
                            final UIStateCoordinator coordinator) {
        final List<ScrollConfigPanel> pages = new ArrayList<>();
        pages.add(new CrawlConfigTab(config, coordinator));
        pages.add(new ExtractionConfig(config, coordinator));
        pages.add(new CrawlLimitsPane(config, coordinator));
        pages.add(new RenderingTab(owner, config, coordinator));
        pages.add(new AdvancedConfigTab(config, coordinator));
        pages.add(new PageWidthsPane(config, crawlSettings, coordinator));

        final TabPane tabPane = new TabPane();
        tabPane.setId("spider_configuration_tabs");
        tabPane.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);
        for (final ScrollConfigPanel page : pages) {
            final Tab tab = new Tab(page.getPanelId(), page.createScrollPane());
            tab.setId(JavaFxIds.fromUserFacingString(page.getPanelId()));
            tabPane.getTabs().add(tab);
        }
        tabPane.setPrefWidth(650);

        Dialog.show(owner, "Spider Configuration", tabPane);
    }
}
