/*
 * Builds the Google Analytics and Search Console account panes shown while editing a scheduled
 * task, and keeps the account settings entered there. The constructor picks real or test-double
 * API services once. Each pane wraps a GoogleServiceAccountConfigTab that calls back into
 * createGaPanel or createSearchConsolePanel to make its account view. That view is kept in a field
 * so the getters can read its settings later. The authorize methods sign in with the user name
 * stored on the scheduled task.
 */
package uk.co.mivotor.seospider.scheduler.startoptions;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import seo.spider.configwindows.google.account.AccountConfigView;
import seo.spider.configwindows.google.metrics.AccountView;
import seo.spider.configwindows.google.service.AccountViewProvider;
import seo.spider.configwindows.google.service.GoogleServiceAccountConfigTab;
import seo.spider.google.api.GoogleApiService;
import seo.spider.google.searchconsole.GSCAccountConfig;
import seo.spider.google.searchconsole.LocalTestSearchConsoleSource;
import seo.spider.google.searchconsole.SearchConsoleAccountManager;
import seo.spider.google.searchconsole.SearchConsoleService;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.GaAccountProvider;
import seo.spider.googleanalytics.GaConnectionManager;
import seo.spider.googleanalytics.MockAnalyticsService;

import uk.co.mivotor.seospider.scheduler.ScheduledTask;
import uk.co.mivotor.seospider.storage.IdentityStringNormalizer;
import uk.co.mivotor.utils.utils.GuiTests;

class AccountManager
{
    private final GaAccountProvider gaService;
    private final SearchConsoleService searchConsoleService;
    /**
     * The task being edited. It may be null, and the panel factories check for that.
     */
    private final ScheduledTask task;

    /**
     * These are set only when a pane's tab asks for a view. Until then the config getters throw
     * NullPointerException.
     */
    private AccountView gaPanel;
    private AccountConfigView scPanel;

    AccountManager(ScheduledTask task)
    {
        this.task = task;

        this.gaService = createGaService();
        this.searchConsoleService = createSearchConsoleService();
    }

    Node createGaPane(Window owner, BooleanProperty disableFullScreenButton)
    {
        return buildServicePane(gaService, this::createGaPanel, owner, disableFullScreenButton);
    }

    Node createSearchConsolePane(Window owner, BooleanProperty disableFullScreenButton)
    {
        return buildServicePane(searchConsoleService, this::createSearchConsolePanel, owner, disableFullScreenButton);
    }

    boolean isGaConnected()
    {
        return this.gaService.isEnabled();
    }

    GAAccountConfig getGaAccountConfig()
    {
        return this.gaPanel.getConfig();
    }

    boolean isSearchConsoleConnected()
    {
        return this.searchConsoleService.isEnabled();
    }

    GSCAccountConfig getSearchConsoleAccountConfig()
    {
        return this.scPanel.getAccountConfig();
    }

    void authorizeGa()
    {
        // The account name comes from the saved task, not from the panel, and the completion
        // callback ignores its result.
        this.gaService.authenticate(
                this.task.getGaAccountConfig().getAccountUserName(),
                x -> { /* no-op */ });
    }

    void authorizeSearchConsole()
    {
        this.searchConsoleService.authenticate(
                this.task.getGscAccountConfig().getAccountUserName(),
                x -> { /* no-op */ });
    }

    private Node buildServicePane(
            GoogleApiService apiService,
            AccountViewProvider viewProvider,
            Window owner,
            BooleanProperty disableFullScreenButton)
    {
        GoogleServiceAccountConfigTab accountTab = new GoogleServiceAccountConfigTab(
                owner,
                viewProvider,
                apiService);

        BorderPane serviceOptions = new BorderPane(accountTab.getContent());
        serviceOptions.setPadding(new Insets(10.0));
        serviceOptions.setPrefSize(500.0, 300.0);
        serviceOptions.getStyleClass().add("popover-content");

        // While bound, the caller's property follows the tab's connection state: it is true until
        // an account is connected, and it cannot be set directly.
        disableFullScreenButton.bind(accountTab.connectedProperty().not());
        return serviceOptions;
    }

    /**
     * Returns the service package's AccountView type, so the metrics AccountView kept in gaPanel
     * must be one. Settings carry over from the previous panel if there is one, so rebuilding the
     * view keeps what was entered. Otherwise they come from the task, but only when it uses Google
     * Analytics. If neither applies, the panel keeps its own initial values.
     */
    private seo.spider.configwindows.google.service.AccountView createGaPanel()
    {
        GAAccountConfig gaAccountConfig = null;
        if(gaPanel != null)
        {
            gaAccountConfig = gaPanel.getConfig();
        }
        else if(this.task != null && this.task.isUseGoogleAnalytics())
        {
            gaAccountConfig = this.task.getGaAccountConfig();
        }

        gaPanel = new AccountView(gaService);
        if(gaAccountConfig != null)
        {
            gaPanel.setConfig(gaAccountConfig);
        }
        return gaPanel;
    }

    /**
     * Follows the same carry-over rule as createGaPanel, using the task's Search Console settings
     * instead.
     */
    private seo.spider.configwindows.google.service.AccountView createSearchConsolePanel()
    {
        GSCAccountConfig gscAccountConfig = null;
        if(scPanel != null)
        {
            gscAccountConfig = scPanel.getAccountConfig();
        }
        else if(this.task != null && this.task.isUseGoogleSearchConsole())
        {
            gscAccountConfig = this.task.getGscAccountConfig();
        }

        scPanel = new AccountConfigView(searchConsoleService);
        if(gscAccountConfig != null)
        {
            scPanel.setAccountConfig(gscAccountConfig);
        }
        return scPanel;
    }

    private GaAccountProvider createGaService()
    {
        // While GUI tests run, the mock service with a no-op lifecycle listener replaces the
        // connection manager. The normalizer is passed as a constructor reference so the service
        // can create its own instances.
        return !GuiTests.areRunning()
                ? new GaConnectionManager(IdentityStringNormalizer::new)
                : new MockAnalyticsService(new NoOpGoogleAccountListener());
    }

    private SearchConsoleService createSearchConsoleService()
    {
        return !GuiTests.areRunning()
                ? new SearchConsoleAccountManager(IdentityStringNormalizer::new)
                : new LocalTestSearchConsoleSource(new NoOpGoogleAccountListener());
    }
}
