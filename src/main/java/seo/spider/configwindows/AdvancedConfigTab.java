/*
 * Builds the Advanced tab of the spider configuration as a scrolling list of controls. Each
 * control is bound both ways to the inherited crawlConfig: its current value sets the control's
 * starting state, and each change is written straight back through a setter. createControls fixes
 * the display order, and each private factory builds one row through the base-class helpers
 * createRow, createCheckBox or createSpinnerRow. The tab holds no state of its own, so the config
 * object is where the chosen values live.
 */
package seo.spider.configwindows;

import java.util.Arrays;
import java.util.List;

import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.layout.Pane;

import seo.spider.config.CookieStorageMode;
import seo.spider.config.SpiderConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.Translatable;

final class AdvancedConfigTab extends ScrollConfigPanel {

    /**
     * The tab title comes from UiStrings. The config and coordinator go to ScrollConfigPanel,
     * which supplies the crawlConfig field that the factories below read and write.
     */
    AdvancedConfigTab(SpiderConfig spiderConfig, UIStateCoordinator stateCoordinator) {
        super(UiStrings.getConfigurationSpiderAdvancedTabName(), spiderConfig, stateCoordinator);
    }

    @Override
    List<Node> createControls() {
        // The list order is the on-screen order, top to bottom. A new control needs its own
        // factory and a call placed here.
        return Arrays.asList(
            createCookieModeRow(),
            createIgnoreNonIndexableCheckbox(),
            createIgnorePaginatedCheckbox(),
            createPersistCookiesCheckbox(),
            createFollowCanonicalsCheckbox(),
            createNoindexCheckbox(),
            createCanonicalisedCheckbox(),
            createPaginationCheckbox(),
            createHreflangCheckbox(),
            createRedirectCheckbox(),
            createSrcsetCheckbox(),
            createRenderCheckbox(),
            createResponseTimeoutRow(),
            createRetriesRow()
        );
    }

    private Pane createCookieModeRow() {
        // Offers every CookieStorageMode constant in declaration order, each labelled with its
        // localised name through Translatable.
        DropDown<CookieStorageMode> cookieStorage = new DropDown<>(Arrays.asList(CookieStorageMode.values()), Translatable::getLocalizedName);
        cookieStorage.setTooltip(UiStrings.getConfigurationSpiderAdvancedCookiesTooltip());
        // Each selection change stores the chosen mode in the config. The next line reads the
        // starting selection back from that same config.
        cookieStorage.setOnAction(e -> crawlConfig.setCookieStorage(cookieStorage.getSelectedItem()));
        cookieStorage.setSelectedItem(crawlConfig.getCookieStorage());
        cookieStorage.setId("config_spider_advanced_tab_cookie_mode");

        return createRow(
            new Label(UiStrings.getConfigurationSpiderAdvancedCookies()),
            cookieStorage.getNode()
        );
    }

    /**
     * Binds the always-follow-redirects setting. Its tooltip string is built with the menu name of
     * the all-redirects report inserted into it.
     */
    private CheckBox createPersistCookiesCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderAdvancedAlwaysFollowRedirects(),
            UiStrings.getConfigurationSpiderAdvancedAlwaysFollowRedirectsTooltip(UiStrings.getMenuReportsAllRedirects()),
            crawlConfig.getAlwaysFollowRedirects(),
            crawlConfig::setAlwaysFollowRedirects
        );
    }

    /**
     * Binds always-follow-canonicals. The tooltip is a literal string, and the embedded \n forces
     * its line break.
     */
    private CheckBox createFollowCanonicalsCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderAdvancedAlwaysFollowCanonicals(),
            "This feature allows the SEO Spider to follow canonicals until the \nfinal canonical target URL in list mode, ignoring crawl depth",
            crawlConfig.getAlwaysFollowCanonicals(),
            crawlConfig::setAlwaysFollowCanonicals
        );
    }

    /**
     * Binds the respect-noindex flag. Its getter supplies the starting tick and its setter
     * receives every toggle.
     */
    private CheckBox createNoindexCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderAdvancedRespectNoIndex(),
            "This option means URLs with 'noindex' will not be reported in the SEO Spider",
            crawlConfig.getRespectNoindex(),
            crawlConfig::setRespectNoindex
        );
    }

    private CheckBox createCanonicalisedCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderAdvancedRespectCanonical(),
            "This option means URLs which have been canonicalised to another URL will not be reported in the SEO Spider",
            crawlConfig.getRespectCanonical(),
            crawlConfig::setRespectCanonical
        );
    }

    /**
     * Binds respect rel next/prev. The literal tooltip has two \n breaks to keep the long text
     * narrow.
     */
    private CheckBox createPaginationCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationAdvancedRespectRelNextPrev(),
            "This option means URLs with a rel='prev' in the sequence, will not \nbe reported in the SEO Spider. Only the first URL in the paginated \nsequence with a rel='next' attribute will be reported",
            crawlConfig.getRespectRelNextPrev(),
            crawlConfig::setRespectRelNextPrev
        );
    }

    /**
     * Binds extraction of images from img srcset attributes.
     */
    private CheckBox createSrcsetCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationAdvancedExtractImgSrcSet(),
            "When enabled, the SEO Spider will also extract images from the srcset attribute of <img> tags",
            crawlConfig.getExtractImgSrcSet(),
            crawlConfig::setExtractImgSrcSet
        );
    }

    /**
     * Binds the respect-HSTS setting, with label and tooltip taken from UiStrings.
     */
    private CheckBox createHreflangCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderAdvancedRespectHstsRedirect(),
            UiStrings.getConfigurationSpiderAdvancedRespectHstsRedirectTooltip(),
            crawlConfig.getRespectHsts(),
            crawlConfig::setRespectHsts
        );
    }

    /**
     * Binds the respect self-referencing meta refresh setting.
     */
    private CheckBox createRedirectCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderAdvancedRespectSelfRefMetaRefresh(),
            UiStrings.getConfigurationSpiderAdvancedRespectSelfRefMetaRefreshTooltip(),
            crawlConfig.getRespectSelfRefMetaRefresh(),
            crawlConfig::setRespectSelfRefMetaRefresh
        );
    }

    /**
     * Binds the crawl fragment identifiers setting.
     */
    private CheckBox createRenderCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderAdvancedCrawlFragmentIdentifiers(),
            UiStrings.getConfigurationSpiderAdvancedCrawlFragmentIdentifiersTooltip(),
            crawlConfig.getCrawlFragmentIdentifiers(),
            crawlConfig::setCrawlFragmentIdentifiers
        );
    }

    private Pane createResponseTimeoutRow() {
        String timeoutTooltip =
            "By default the SEO Spider will wait 20 seconds to get any kind of \n" +
                "http response from a URL. You can increase the length of waiting \n" +
                "time, which is useful for very slow websites.";
        // The lower bound of 1 means a timeout of 0 seconds cannot be entered. The upper bound is
        // Integer.MAX_VALUE, so any positive int is allowed. Each spinner change passes the new
        // value straight to setResponseTimeoutInSeconds, so the config updates as the user steps
        // the value, not when the window closes.
        return createSpinnerRow(
            "Response Timeout (secs)",
            crawlConfig.getResponseTimeoutInSeconds(),
            1, Integer.MAX_VALUE, false,
            timeoutTooltip,
            (o, oldVal, newVal) -> crawlConfig.setResponseTimeoutInSeconds(newVal)
        );
    }

    private Pane createRetriesRow() {
        String retryTooltip =
            "This option provides the ability to automatically re-try 5XX responses. \n" +
                "Often these responses can be temporary, so re-trying a URL may provide a 2XX response.";
        // The lower bound here is 0, so setting no retries at all is allowed, unlike the timeout.
        // As with the timeout spinner, each value change is written through setMax5xxRetries at
        // once.
        return createSpinnerRow(
            "5xx Response Retries",
            crawlConfig.getMax5xxRetries(),
            0, Integer.MAX_VALUE, false,
            retryTooltip,
            (o, oldVal, newVal) -> crawlConfig.setMax5xxRetries(newVal)
        );
    }

    /**
     * Binds the ignore non-indexable URLs for on-page filters flag. It is placed second in
     * createControls, right after the cookie row.
     */
    private CheckBox createIgnoreNonIndexableCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderAdvancedIgnoreNonIndexableUrlsForOnPageFilters(),
            UiStrings.getConfigurationSpiderAdvancedIgnoreNonIndexableUrlsForOnPageFiltersTooltip(),
            crawlConfig.getIgnoreNonIndexableUrlsForOnPageFilters(),
            crawlConfig::setIgnoreNonIndexableUrlsForOnPageFilters
        );
    }

    /**
     * Binds the ignore paginated URLs for duplicate filters flag, the third control on screen.
     */
    private CheckBox createIgnorePaginatedCheckbox() {
        return createCheckBox(
            UiStrings.getConfigurationSpiderAdvancedIgnorePaginatedUrlsForDuplicateFilters(),
            UiStrings.getConfigurationSpiderAdvancedIgnorePaginatedUrlsForDuplicateFiltersTooltip(),
            crawlConfig.getIgnorePaginatedUrlsForDuplicateFilters(),
            crawlConfig::setIgnorePaginatedUrlsForDuplicateFilters
        );
    }
}
