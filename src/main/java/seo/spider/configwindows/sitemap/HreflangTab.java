/*
 * Builds a pane with one checkbox that turns Hreflang link elements on or off in the sitemap
 * config.
 */
package seo.spider.configwindows.sitemap;

import javafx.geometry.Insets;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.sitemap.SiteMapConfig;

public class HreflangTab
{
    private final SiteMapConfig config;

    private HreflangTab(final SiteMapConfig config)
    {
        this.config = config;
    }

    public static Pane create(final SiteMapConfig config)
    {
        return new HreflangTab(config).buildPane();
    }

    private Pane buildPane()
    {
        final VBox vbox = new VBox(10);
        vbox.setPadding(new Insets(10, 0, 0, 0));

        // The checkbox starts from the stored flag and passes every click straight to
        // setIncludeHreflang.
        SiteMapConfigDialog.createCheckBoxInPane("Include Hreflang", config.isIncludeHreflang(),
                "Will include link elements for each url that has Hreflang data", vbox, config::setIncludeHreflang);

        return vbox;
    }
}
