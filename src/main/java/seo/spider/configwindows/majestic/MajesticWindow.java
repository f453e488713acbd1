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
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ConfigPanel;
import seo.spider.configwindows.ConnectionPanel;
import seo.spider.configwindows.TabbedDialogPanel;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.majestic.MajesticService;
import uk.co.mivotor.seospider.api.majestic.response.MajesticSubscriptionInfo;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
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
        return Collections.singletonList(AccountPane.create(owner, majesticApi));
    }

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
    private static final class AccountPane extends ConnectionPanel
    {
        private final MajesticService majesticApi;
        private final TextField tokenField;

        AccountPane(Window owner, MajesticService majesticApi)
        {
            super(owner, "In order to use Majestic you need a subscription and an API access token.", majesticApi);
            this.majesticApi = majesticApi;
            tokenField = new TextField(majesticApi.getAuthKey());
            tokenField.setId("api_key_text_field");
            HBox.setHgrow(tokenField, Priority.ALWAYS);
            tokenField.textProperty().addListener((observable, oldValue, newValue) -> actionButton.setDisable(newValue.isEmpty()));
            actionButton.setDisable(tokenField.getText().isEmpty());
        }

        static AccountPane create(Window owner, MajesticService service)
        {
            AccountPane pane = new AccountPane(owner, service);
            pane.show();
            return pane;
        }

        @Override
        public String getTitle()
        {
            return UiStrings.getApiTabAccount();
        }

        @Override
        protected Node createContent()
        {
            GridPane contentNode = ComponentFactory.createGridPane(
                ComponentFactory.rightAlignConstraints(),
                ComponentFactory.fillWidthConstraints()
            );
            HBox.setHgrow(contentNode, Priority.ALWAYS);
            contentNode.add(new Label(UiStrings.getApiAccountAccessToken()), 0, 0);
            contentNode.add(tokenField, 1, 0);
            return contentNode;
        }

        @Override
        protected void onConnect()
        {
            majesticApi.connect(tokenField.getText(), info -> Platform.runLater(() -> showSubscription(info)));
        }

        @Override
        protected void onDisconnect()
        {
            majesticApi.initialize();
        }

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
