/*
 * PageSpeed Insights settings dialog, built like the Ahrefs one on TabbedDialogPanel: its account
 * page takes the API key and connects or disconnects the PageSpeedService. Connecting asks the
 * service to validate the key with one request; the answer comes on another thread and is shown
 * on the FX thread.
 */
package seo.spider.configwindows.google.pagespeed;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ConfigPanel;
import seo.spider.configwindows.KeyAccountPane;
import seo.spider.configwindows.TabbedDialogPanel;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.pagespeed.PageSpeedService;
import uk.co.mivotor.seospider.messages.UiStrings;

public class PageSpeedConfigDialog extends TabbedDialogPanel
{
    private final PageSpeedService pageSpeedApi;

    private PageSpeedConfigDialog(Window owner, SpiderConfig config, PageSpeedService pageSpeedApi,
                                  UIStateCoordinator uiStateCoordinator)
    {
        super(PageSpeedService.SERVICE_NAME, owner, config, uiStateCoordinator);
        this.pageSpeedApi = pageSpeedApi;
    }

    public static void show(Window owner, SpiderConfig config, PageSpeedService pageSpeedApi,
                            UIStateCoordinator uiStateCoordinator)
    {
        new PageSpeedConfigDialog(owner, config, pageSpeedApi, uiStateCoordinator).showDialog();
    }

    @Override
    protected List<ConfigPanel> createPages()
    {
        return Collections.singletonList(AccountPane.create(owner, pageSpeedApi));
    }

    @Override
    protected boolean isChangeAllowed()
    {
        return config.getPageSpeedConfig().getEnabled();
    }

    @Override
    protected boolean isPrimaryAllowed()
    {
        return pageSpeedApi.isEnabled();
    }

    /** The account page: API key field and connect button. */
    private static final class AccountPane extends KeyAccountPane
    {
        private final PageSpeedService pageSpeedApi;

        AccountPane(Window owner, PageSpeedService pageSpeedApi)
        {
            super(owner, "In order to use PageSpeed Insights you need an API key.", pageSpeedApi,
                pageSpeedApi.getApiKey(), UiStrings.getApiAccountSecretKey());
            this.pageSpeedApi = pageSpeedApi;
        }

        static AccountPane create(Window owner, PageSpeedService service)
        {
            AccountPane pane = new AccountPane(owner, service);
            pane.show();
            return pane;
        }

        @Override
        protected void onConnect()
        {
            pageSpeedApi.validateApiKey(keyField.getText(), valid -> Platform.runLater(() -> {
                super.onConnectError(valid ? null : "The API key was not accepted");
                if (valid)
                {
                    super.updateState();
                }
            }));
        }

        @Override
        protected void onDisconnect()
        {
            pageSpeedApi.initialize();
        }
    }
}
