/*
 * Builds the Crawl tab from four titled sections: resource links, page links, crawl behaviour and
 * XML sitemaps. Each control is bound to the inherited crawlConfig or internalUrlConfig, so every
 * change is written through a setter as it happens. The two link sections are grids in which each
 * row holds a label, a Crawl checkbox and a Store checkbox made by createLinkRow. The sitemap
 * section nests its enable states: its options are disabled while sitemap crawling is off, and the
 * URL text area is also disabled while the use-these-sitemaps box is off.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;

import org.apache.commons.lang3.StringUtils;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.ui.ElementIds;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.components.ValidatedTextArea;
import uk.co.mivotor.utils.ui.components.ValidatedTextInput;
import uk.co.mivotor.utils.utils.BooleanWithReason;

final class CrawlConfigTab extends ScrollConfigPanel {

    CrawlConfigTab(SpiderConfig spiderConfig, UIStateCoordinator stateCoordinator) {
        super("Crawl", spiderConfig, stateCoordinator);
    }

    @Override
    List<Node> createControls() {
        // List order is the order the sections appear in the scroll pane.
        return Arrays.asList(
            createResourceLinksSection(),
            createPageLinksSection(),
            createCrawlBehaviourSection(),
            createXmlSitemapsSection()
        );
    }

    // ============== Resource Links Section ==============
    private Node createResourceLinksSection() {
        // Rows are added by index, and each createLinkRow array fills the label, crawl and store
        // columns in that order.
        GridPane grid = ComponentFactory.createGridPane(ComponentFactory.fillWidthConstraints());

        // Each resource row pairs a crawl flag and a store flag, each with its own setter. Images,
        // CSS and JavaScript get type-specific crawl tooltips, and all four rows share the default
        // store tooltip.
        grid.addRow(0, createLinkRow(
            UiStrings.getConfigurationCrawlImages(),
            UiStrings.getConfigurationCrawlTooltipLabelImages(),
            crawlConfig.getCrawlImages(),
            crawlConfig::setCrawlImages,
            UiStrings.getConfigurationCrawlTooltipCrawlImages(),
            crawlConfig.getStoreImages(),
            crawlConfig::setStoreImages,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        grid.addRow(1, createLinkRow(
            UiStrings.getConfigurationCrawlCss(),
            UiStrings.getConfigurationCrawlTooltipLabelCss(),
            crawlConfig.getCrawlCSS(),
            crawlConfig::setCrawlCSS,
            UiStrings.getConfigurationCrawlTooltipCrawlCss(),
            crawlConfig.getStoreCSS(),
            crawlConfig::setStoreCSS,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        grid.addRow(2, createLinkRow(
            UiStrings.getConfigurationCrawlJavaScript(),
            UiStrings.getConfigurationCrawlTooltipLabelJavaScript(),
            crawlConfig.getCrawlJavaScript(),
            crawlConfig::setCrawlJavaScript,
            UiStrings.getConfigurationCrawlTooltipCrawlJavaScript(),
            crawlConfig.getStoreJavaScript(),
            crawlConfig::setStoreJavaScript,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        // SWF is the one resource row that uses the default crawl tooltip.
        grid.addRow(3, createLinkRow(
            UiStrings.getConfigurationCrawlSwf(),
            UiStrings.getConfigurationCrawlTooltipLabelSwf(),
            crawlConfig.getCrawlSWF(),
            crawlConfig::setCrawlSWF,
            UiStrings.getConfigurationCrawlTooltipCrawlDefault(),
            crawlConfig.getStoreSWF(),
            crawlConfig::setStoreSWF,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        return createTitledBorder("Resource Links", grid);
    }

    // ============== Page Links Section ==============
    private Node createPageLinksSection() {
        // Same grid layout as the resource section, with eight rows indexed 0 to 7.
        GridPane grid = ComponentFactory.createGridPane(ComponentFactory.fillWidthConstraints());

        grid.addRow(0, createLinkRow(
            UiStrings.getConfigurationCrawlInternalLinks(),
            UiStrings.getConfigurationCrawlTooltipLabelInternal(),
            crawlConfig.getCrawlInternalLinks(),
            crawlConfig::setCrawlInternalLinks,
            UiStrings.getConfigurationCrawlTooltipCrawlDefault(),
            crawlConfig.getStoreInternalLinks(),
            crawlConfig::setStoreInternalLinks,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        // External links are the only page-link row with their own crawl tooltip. The other rows
        // use the default.
        grid.addRow(1, createLinkRow(
            UiStrings.getConfigurationCrawlExternalLinks(),
            UiStrings.getConfigurationCrawlTooltipLabelExternal(),
            crawlConfig.getCrawlExternalLinks(),
            crawlConfig::setCrawlExternalLinks,
            UiStrings.getConfigurationCrawlTooltipCrawlExternal(),
            crawlConfig.getStoreExternalLinks(),
            crawlConfig::setStoreExternalLinks,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        grid.addRow(2, createLinkRow(
            UiStrings.getConfigurationCrawlCanonicals(),
            UiStrings.getConfigurationCrawlTooltipLabelCanonicals(),
            crawlConfig.getCrawlCanonicals(),
            crawlConfig::setCrawlCanonicals,
            UiStrings.getConfigurationCrawlTooltipCrawlDefault(),
            crawlConfig.getStoreCanonicals(),
            crawlConfig::setStoreCanonicals,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        // The pagination row binds the rel next/prev crawl and store flags.
        grid.addRow(3, createLinkRow(
            UiStrings.getConfigurationCrawlPagination(),
            UiStrings.getConfigurationCrawlTooltipLabelPagination(),
            crawlConfig.getCrawlRelNextPrev(),
            crawlConfig::setCrawlRelNextPrev,
            UiStrings.getConfigurationCrawlTooltipCrawlDefault(),
            crawlConfig.getStoreRelNextPrev(),
            crawlConfig::setStoreRelNextPrev,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        grid.addRow(4, createLinkRow(
            UiStrings.getConfigurationCrawlHreflang(),
            UiStrings.getConfigurationCrawlTooltipLabelHreflang(),
            crawlConfig.getCrawlHreflang(),
            crawlConfig::setCrawlHreflang,
            UiStrings.getConfigurationCrawlTooltipCrawlDefault(),
            crawlConfig.getStoreHreflang(),
            crawlConfig::setStoreHreflang,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        // The AMP row binds the amphtml link crawl and store flags.
        grid.addRow(5, createLinkRow(
            UiStrings.getConfigurationCrawlAmp(),
            UiStrings.getConfigurationCrawlTooltipLabelAmp(),
            crawlConfig.getCrawlAmpHtmlLinks(),
            crawlConfig::setCrawlAmpHtmlLinks,
            UiStrings.getConfigurationCrawlTooltipCrawlDefault(),
            crawlConfig.getStoreAmpHtmlLinks(),
            crawlConfig::setStoreAmpHtmlLinks,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        grid.addRow(6, createLinkRow(
            UiStrings.getConfigurationCrawlMetaRefresh(),
            UiStrings.getConfigurationCrawlTooltipLabelMetaRefresh(),
            crawlConfig.getCrawlMetaRefresh(),
            crawlConfig::setCrawlMetaRefresh,
            UiStrings.getConfigurationCrawlTooltipCrawlDefault(),
            crawlConfig.getStoreMetaRefresh(),
            crawlConfig::setStoreMetaRefresh,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        grid.addRow(7, createLinkRow(
            UiStrings.getConfigurationCrawlIframes(),
            UiStrings.getConfigurationCrawlTooltipLabelIframes(),
            crawlConfig.getCrawlIframes(),
            crawlConfig::setCrawlIframes,
            UiStrings.getConfigurationCrawlTooltipCrawlDefault(),
            crawlConfig.getStoreIframes(),
            crawlConfig::setStoreIframes,
            UiStrings.getConfigurationCrawlTooltipStoreDefault()
        ));

        return createTitledBorder("Page Links", grid);
    }

    // ============== Crawl Behaviour Section ==============
    private Node createCrawlBehaviourSection() {
        // A vertical stack with 10 pixels between the checkboxes.
        VBox vbox = new VBox(10);

        // The first, fourth and fifth boxes write to crawlConfig. The second and third, for
        // crawling outside the start folder and across subdomains, write to internalUrlConfig
        // instead.
        vbox.getChildren().addAll(
            createCheckBox(
                UiStrings.getConfigurationCrawlCheckLinksOutsideStartFolder(),
                "When ticked, the SEO Spider will check the response code for pages that are outside the start folder\n" +
                    "e.g., check example.com/blog/ even when the crawl starts in example.com/events/",
                crawlConfig.getCheckLinksOutsideFolder(),
                crawlConfig::setCheckLinksOutsideFolder
            ),
            createCheckBox(
                "Crawl Outside of Start Folder",
                "When ticked, the SEO Spider will crawl and analyse pages that are outside the start folder\n" +
                    "e.g., crawl example.com/blog/ even when the crawl starts in example.com/events/",
                internalUrlConfig.isCrawlOutsideStartFolder(),
                internalUrlConfig::setCrawlOutsideStartFolder
            ),
            createCheckBox(
                "Crawl All Subdomains",
                "When ticked, the SEO Spider will crawl and analyse pages that are on a different subdomain\n" +
                    "e.g., crawl blog.example.com even when the crawl starts at events.example.com",
                internalUrlConfig.isSearchAllSubdomains(),
                internalUrlConfig::setSearchAllSubdomains
            ),
            createCheckBox(
                UiStrings.getConfigurationCrawlFollowInternal(),
                "When ticked, the SEO Spider will follow internal links even if they're marked nofollow",
                crawlConfig.getFollowInternalNoFollow(),
                crawlConfig::setFollowInternalNoFollow
            ),
            createCheckBox(
                UiStrings.getConfigurationCrawlFollowExternal(),
                "When ticked, the SEO Spider will follow external links even if they're marked nofollow",
                crawlConfig.getFollowExternalNoFollow(),
                crawlConfig::setFollowExternalNoFollow
            )
        );

        return createTitledBorder("Crawl Behaviour", vbox);
    }

    // ============== XML Sitemaps Section ==============
    private Node createXmlSitemapsSection() {
        VBox content = new VBox(10);
        // The starting state follows the saved flag. The crawl-sitemaps callback keeps it in step
        // after that.
        content.setDisable(!crawlConfig.getCrawlSitemaps()); // Disable if XML sitemaps not enabled

        // This box sits outside content, so it stays usable while content is disabled. If it were
        // inside, it could never re-enable the section.
        CheckBox crawlSitemapsCheckbox = createCheckBox(
            UiStrings.getConfigurationCrawlCrawlSitemaps(),
            "When ticked, the SEO Spider will add URLs it finds in XML Sitemaps to the crawl",
            crawlConfig.getCrawlSitemaps(),
            isSelected -> {
                // The flag is stored first, then the dependent options are toggled to match.
                // Example: unticking disables the discover box, the use-these box and the text
                // area together.
                crawlConfig.setCrawlSitemaps(isSelected);
                content.setDisable(!isSelected);
            }
        );

        CheckBox discoverCheckbox = createCheckBox(
            UiStrings.getConfigurationCrawlAutoDiscoverSitemaps(),
            "When ticked, the SEO Spider will discover XML Sitemaps via the robots.txt sitemap directive",
            crawlConfig.getAutoDiscoverSitemaps(),
            crawlConfig::setAutoDiscoverSitemaps
        );

        // Validation splits the text on \R, which matches any line-break sequence, so both \r\n
        // and \n separated lists are read the same way. validateSitemapUrls in the config decides
        // which entries are acceptable.
        ValidatedTextArea sitemapItems = new ValidatedTextArea(
            sitemaps -> crawlConfig.validateSitemapUrls(Arrays.asList(sitemaps.split("\\R"))),
            ValidatedTextInput.IndicatorPosition.BOTTOM
        );
        // Joined with the platform line separator, which \R splits back apart, so the saved list
        // shows one URL per line.
        sitemapItems.setText(StringUtils.join(crawlConfig.getSitemapUrls(), System.lineSeparator()));
        sitemapItems.setDisable(!crawlConfig.getCrawlSpecifiedSitemaps()); // Disable if use these sitemaps is not enabled
        sitemapItems.setPrefHeight(80);
        // Every text change replaces the whole URL list. String.split drops trailing empty
        // entries, so "a\nb\n" stores [a, b].
        sitemapItems.textProperty().addListener((observable, oldValue, newValue) -> crawlConfig.setSitemapUrls(Arrays.asList(newValue.split("\\R"))));
        sitemapItems.setId("config_spider_sitemaps_textarea");

        // The callback stores the flag and then enables or disables only the text area. The other
        // options in content are left untouched.
        CheckBox useTheseSitemaps = createCheckBox(UiStrings.getConfigurationCrawlUseTheseSitemaps(),
                "Add the specified URLs to the crawl queue",
                crawlConfig.getCrawlSpecifiedSitemaps(), enabled -> {
                    crawlConfig.setCrawlSpecifiedSitemaps(enabled);
                    sitemapItems.setDisable(!enabled);
                });

        Node sitemapNode = sitemapItems.getNode();
        // A left inset of 24 indents the text area under its checkbox.
        VBox.setMargin(sitemapNode, new Insets(0, 0, 0, 24));

        // sitemapItems sits inside content, so it is disabled whenever content is, whatever the
        // use-these-sitemaps flag says.
        content.getChildren().addAll(
            new Label("Additionally:"),
            discoverCheckbox,
            useTheseSitemaps,
            sitemapNode
        );

        // Wraps the master checkbox and the dependent content so both appear under one titled
        // border.
        VBox vBox = new VBox(10);
        vBox.getChildren().addAll(crawlSitemapsCheckbox, content);

        return createTitledBorder("XML Sitemaps", vBox);
    }

    /**
     * Returns the three cells of one grid row. The caller passes them to GridPane.addRow, so array
     * order is column order.
     */
    private Node[] createLinkRow(String elementName, String tooltip, boolean crawlEnabled, Consumer<Boolean> crawlCallback,
                                 String crawlTooltip, boolean storeEnabled, Consumer<Boolean> storeCallback, String storeTooltip) {
        Label label = new Label(elementName);
        // A null or empty tooltip leaves the label without one.
        if (tooltip != null && !tooltip.isEmpty()) {
            label.setTooltip(ComponentFactory.createTooltip(tooltip));
        }
        // Both ids are derived from the element name through ElementIds, using the alt form for
        // Crawl and the plain form for Store.
        CheckBox crawlCheckbox = createCheckBoxWithId(
            UiStrings.getConfigurationCrawlCrawl(),
            crawlTooltip,
            ElementIds.fieldSpecificAltId(elementName),
            crawlEnabled,
            crawlCallback
        );
        CheckBox storeCheckbox = createCheckBoxWithId(
            UiStrings.getConfigurationCrawlStore(),
            storeTooltip,
            ElementIds.fieldSpecificId(elementName),
            storeEnabled,
            storeCallback
        );
        return new Node[]{label, crawlCheckbox, storeCheckbox};
    }
}
