/*
 * Opens the tabbed Google Analytics settings dialog: account selection, date range, metrics,
 * dimensions and general options, all editing the same SpiderGAConfig. The account tab is not
 * built here. The dialog passes itself as the AccountViewProvider, and the tab calls back into
 * createAccountView, which wires each account selection straight into the integration's account
 * provider.
 */
package seo.spider.configwindows.google.metrics;

import java.util.ArrayList;
import java.util.List;

import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderGAConfig;
import seo.spider.configwindows.TabbedConfigDialog;
import seo.spider.configwindows.google.service.AccountViewProvider;
import seo.spider.configwindows.google.service.ConfigTab;
import seo.spider.configwindows.google.service.DateRangeTab;
import seo.spider.configwindows.google.service.GoogleServiceAccountConfigTab;
import seo.spider.configwindows.google.service.GoogleServiceGeneralTab;
import seo.spider.googleanalytics.AbstractGaIntegration;
import seo.spider.results.ResultsManager;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;

public final class GoogleAnalyticsConfigDialog implements AccountViewProvider {

    private final AbstractGaIntegration integration;

    /**
     * Private; instances exist only inside show, to supply tabs and account views.
     */
    private GoogleAnalyticsConfigDialog(AbstractGaIntegration integration) {
        this.integration = integration;
    }

    public static void show(Window parent,
                            AbstractGaIntegration integration,
                            SpiderConfig config,
                            ResultsManager results,
                            UIStateCoordinator coordinator) {
        // The HTML string is a multi-coloured heading, shown alongside the plain title.
        new TabbedConfigDialog(
                "Google Analytics",
                "<font color=blue>G</font><font color=red>o</font><font color=orange>o</font>"
                + "<font color=blue>g</font><font color=green>l</font><font color=red>"
                + "e</font><font color=black> Analytics</font>",
                parent,
                new GoogleAnalyticsConfigDialog(integration).createTabs(parent, config.getGAConfig()),
                config,
            coordinator,
                results.hasAnalyticsData()).show();
    }

    /**
     * Tab order here is the order shown. Every tab except the account tab shares the same gaConfig
     * instance, so edits in one tab are seen by the others.
     */
    private List<ConfigTab> createTabs(Window parent, SpiderGAConfig gaConfig) {
        List<ConfigTab> tabs = new ArrayList<>();

        tabs.add(new GoogleServiceAccountConfigTab(
            parent,
            this,
            integration
        ));

        tabs.add(new DateRangeTab(gaConfig));
        tabs.add(new MetricsConfigPane(parent, gaConfig));
        tabs.add(new DimensionsTab(gaConfig));

        // The numeric argument is passed through unchanged to GoogleServiceGeneralTab.
        GoogleServiceGeneralTab generalTab = new GoogleServiceGeneralTab(UiStrings.getMenuConfigurationApiAccessGoogleAnalytics(), gaConfig, 1000000);
        tabs.add(generalTab);

        return tabs;
    }

    @Override
    public seo.spider.configwindows.google.service.AccountView createAccountView() {
        AccountView accountView = new AccountView(integration);
        accountView.configProperty().addListener((observable, oldValue, newValue) -> integration.getAccountFileManager().saveConfig(newValue));
        return accountView;
    }
}
