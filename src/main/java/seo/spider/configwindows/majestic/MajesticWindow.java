/*
 * Majestic settings dialog, built like the Ahrefs one on TabbedDialogPanel: its account page takes
 * the access token and connects or disconnects the MajesticService. Connecting hands the token to
 * the service, whose subscription check answers on another thread; the result is shown on the FX
 * thread, with the units left on success and the error otherwise.
 */
package seo.spider.configwindows.majestic;

import java.util.Collections;
import java.util.List;

import javafx.application.Platform;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ConfigPanel;
import seo.spider.configwindows.KeyAccountPane;
import seo.spider.configwindows.TabbedDialogPanel;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.majestic.MajesticService;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.NumberFormat;

public class MajesticWindow extends TabbedDialogPanel
{
    private final MajesticService majesticApi;

    private MajesticWindow(Window owner, SpiderConfig config, MajesticService majesticApi,
                           UIStateCoordinator uiStateCoordinator)
    {
        super("Majestic", owner, config, uiStateCoordinator);
        this.majesticApi = majesticApi;
    }

    public static void show(Window owner, SpiderConfig config, MajesticService majesticApi,
                            UIStateCoordinator uiStateCoordinator)
    {
        new MajesticWindow(owner, config, majesticApi, uiStateCoordinator).showDialog();
    }

    @Override
    protected List<ConfigPanel> createPages()
    {
        // The window has a single page, the account pane, which create builds and shows before
        // returning it.
        return Collections.singletonList(AccountPane.create(owner, majesticApi));
    }

    /**
     * The edit permission comes from the stored Majestic config flag. isPrimaryAllowed instead
     * asks the live service whether it is enabled.
     */
    @Override
    protected boolean isChangeAllowed()
    {
        return config.getMajesticConfig().isEnabled();
    }

    @Override
    protected boolean isPrimaryAllowed()
    {
        return majesticApi.isEnabled();
    }

    /** The account page: access token field and connect button. */
    private static final class AccountPane extends KeyAccountPane
    {
        private final MajesticService majesticApi;

        AccountPane(Window owner, MajesticService majesticApi)
        {
            // The field starts with the service's current auth key. The field label comes from
            // UiStrings.
            super(owner, "In order to use Majestic you need a subscription and an API access token.", majesticApi,
                majesticApi.getAuthKey(), UiStrings.getApiAccountAccessToken());
            this.majesticApi = majesticApi;
        }

        /**
         * show is called on the new pane before it is handed to createPages.
         */
        static AccountPane create(Window owner, MajesticService service)
        {
            AccountPane pane = new AccountPane(owner, service);
            pane.show();
            return pane;
        }

        @Override
        protected void onConnect()
        {
            // The token is read from the field when the button is used, untrimmed. The callback is
            // run through Platform.runLater because the answer arrives on another thread.
            majesticApi.connect(keyField.getText(), info -> Platform.runLater(() -> showSubscription(info)));
        }

        @Override
        protected void onDisconnect()
        {
            // Disconnecting only calls initialize on the service. Nothing on this page is updated
            // here.
            majesticApi.initialize();
        }

        /**
         * Passing null to onConnectError on success clears any earlier error before updateState
         * runs. Only then are the three unit totals written into messageFlow, formatted with
         * NumberFormat.USER and separated by </br> tags.
         */
        private void showSubscription(MajesticSubscriptionInfo info)
        {
            super.onConnectError(info.isOK() ? null : info.getErrorMessage());
            if (info.isOK())
            {
                super.updateState();
                TextFlowUtils.setHtml(messageFlow, "<font color='#686868'>"
                    + "<b>Index Item Info Units:</b> " + NumberFormat.USER.format(info.getTotalIndexItemInfoResUnits())
                    + "</br><b>Retrieval Units:</b> " + NumberFormat.USER.format(info.getTotalRetrievalResUnits())
                    + "</br><b>Analysis Units:</b> " + NumberFormat.USER.format(info.getTotalAnalysisResUnits())
                    + "</font>");
            }
        }
    }
}
