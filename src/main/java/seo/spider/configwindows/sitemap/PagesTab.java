/*
 * Builds the sitemap's page-selection pane as a single VBox of checkboxes. Each box is made by
 * SiteMapConfigDialog.createCheckBoxInPane from a SiteMapConfig getter and written back through
 * the paired setter. In PAGES mode two extra boxes, for HTML and PDFs, come first. In other modes
 * only the indexability and response-code boxes appear.
 */
package seo.spider.configwindows.sitemap;

import javafx.geometry.Insets;
import javafx.scene.layout.Pane;
import javafx.scene.layout.VBox;

import seo.spider.sitemap.SiteMapConfig;

/**
 * This class handles the pane that chooses which pages go into the sitemap: by indexability,
 * page type and response code.
 */
class PagesTab
{
    private final SiteMapConfig config;
    /**
     * The mode decides whether the HTML and PDF boxes are shown. It is read only in buildPane.
     */
    private final SiteMapConfigDialog.Mode mode;

    /**
     * The constructor is private, so create is the only way in. Each instance lives just long
     * enough to build one pane.
     */
    private PagesTab(final SiteMapConfig config, final SiteMapConfigDialog.Mode mode)
    {
        this.config = config;
        this.mode = mode;
    }

    /**
     * Create Pages page/pane
     */
    public static Pane create(final SiteMapConfig config, final SiteMapConfigDialog.Mode mode)
    {
        return new PagesTab(config, mode).buildPane();
    }

    private Pane buildPane()
    {
        final VBox vbox = new VBox(10);
        vbox.setPadding(new Insets(10, 0, 0, 0));

        // These boxes are added before the others, so in PAGES mode they head the list.
        if (mode == SiteMapConfigDialog.Mode.PAGES)
        {
            SiteMapConfigDialog.createCheckBoxInPane("Include HTML pages", config.isIncludeHTML(),
                "Will include HTML pages in the sitemap", vbox, config::setIncludeHTML);
            SiteMapConfigDialog.createCheckBoxInPane("Include PDFs", config.isIncludePdfs(),
                "Will include PDF documents in the sitemap", vbox, config::setIncludePdfs);
        }
        // Each createCheckBoxInPane call appends to vbox, so the order of these calls is the
        // on-screen order from top to bottom.
        SiteMapConfigDialog.createCheckBoxInPane("Include Noindex Pages", config.isIncludeNoindexPages(),
            "Will include pages marked as noindex", vbox, config::setIncludeNoindexPages);
        SiteMapConfigDialog.createCheckBoxInPane("Include Canonicalised", config.isIncludeCanonicalised(),
            "Will include pages whose canonical points to another URL", vbox, config::setIncludeCanonicalised);
        SiteMapConfigDialog.createCheckBoxInPane("Include Paginated URLs", config.isIncludePaginated(),
            "Will include paginated pages", vbox, config::setIncludePaginated);
        SiteMapConfigDialog.createCheckBoxInPane("Include 2xx", config.isInclude2xx(),
            "Will include URLs answering with a 2xx status code", vbox, config::setInclude2xx);
        SiteMapConfigDialog.createCheckBoxInPane("Include 3xx", config.isInclude3xx(),
            "Will include URLs answering with a 3xx status code", vbox, config::setInclude3xx);
        SiteMapConfigDialog.createCheckBoxInPane("Include 4xx", config.isInclude4xx(),
            "Will include URLs answering with a 4xx status code", vbox, config::setInclude4xx);
        SiteMapConfigDialog.createCheckBoxInPane("Include 5xx", config.isInclude5xx(),
            "Will include URLs answering with a 5xx status code", vbox, config::setInclude5xx);
        SiteMapConfigDialog.createCheckBoxInPane("Include No Response", config.isIncludeNoResponse(),
            "Will include URLs that gave no response", vbox, config::setIncludeNoResponse);
        SiteMapConfigDialog.createCheckBoxInPane("Include Blocked by robots.txt", config.isIncludeBlockedByRobots(),
            "Will include URLs blocked by robots.txt", vbox, config::setIncludeBlockedByRobots);

        // The VBox is returned bare, with no scroll pane around it.
        return vbox;
    }
}
