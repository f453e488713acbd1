/*
 * Account page of the Ahrefs settings dialog, where the user enters an API access token and then
 * connects or disconnects. Connecting hands the token to the AhrefsIntegration, and the result
 * from its callback is shown on the FX thread. On failure it shows an error message; on success it
 * shows subscription and crawl request figures. The subscription's rows left are published through
 * the shared integer property, which the metrics page listens to. Disconnecting resets the
 * integration and sets that property back to zero.
 */
package seo.spider.configwindows.ahrefs;

import javafx.application.Platform;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import seo.spider.configwindows.ConnectionPanel;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsIntegration;
import uk.co.mivotor.seospider.api.ahrefs.pod.AhrefsSubscriptionInfo;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.NumberFormat;

public class AhrefsApiKeyPane extends ConnectionPanel
{
    private final AhrefsIntegration ahrefsApi;
    private final SimpleIntegerProperty rowsLeftProperty;
    private final TextField apiKeyField;

    private AhrefsApiKeyPane(Window owner, AhrefsIntegration ahrefsApi,
                             SimpleIntegerProperty rowsLeftProperty)
    {
        super(owner, "In order to use Ahrefs you need a subscription and to <a href='https://ahrefs.com/oauth2/authorize.php?response_type=token&client_id=YOUR_CLIENT_ID&scope=api&state=YOUR_STATE&redirect_uri=https%3A%2F%2Fwww.crawler.example%2Fapis%2Fahref%2F'>generate an API access token.</a>", ahrefsApi);
        this.ahrefsApi = ahrefsApi;
        this.rowsLeftProperty = rowsLeftProperty;

        // Pre-filled with the token the integration already holds.
        apiKeyField = new TextField(this.ahrefsApi.getAuthKey());
        apiKeyField.setId("api_key_text_field");
        HBox.setHgrow(apiKeyField, Priority.ALWAYS);
        // The connect button stays disabled while the token field is empty.
        apiKeyField.textProperty().addListener((ChangeListener<String>)(observable, oldValue, newValue) ->
        {
            actionButton.setDisable(newValue.isEmpty());
        });

        // Sets the initial disabled state, because the listener only reacts to later edits.
        actionButton.setDisable(apiKeyField.getText().isEmpty());
    }

    public static AhrefsApiKeyPane create(Window owner, AhrefsIntegration ahrefsApi,
                                               SimpleIntegerProperty rowsLeftProperty)
    {
        // The constructor is private, so every panel built here is shown straight after
        // construction.
        final AhrefsApiKeyPane panel = new AhrefsApiKeyPane(owner, ahrefsApi, rowsLeftProperty);
        panel.show();
        return panel;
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

        final Label accessTokenLabel = new Label(UiStrings.getApiAccountAccessToken());
        contentNode.add(accessTokenLabel, 0, 0);
        contentNode.add(apiKeyField, 1, 0);

        return contentNode;
    }

    @Override
    protected void onConnect()
    {
        // The callback may run off the FX application thread, so the result is handed to runLater
        // before any control is touched.
        ahrefsApi.updateAuthKey(apiKeyField.getText(), (info) ->
        {
            Platform.runLater(() ->
            {
                showSubscriptionInfo(info);
            });
        });
    }

    @Override
    protected void onDisconnect()
    {
        ahrefsApi.initialize();
        // Zero rows left makes the metrics page estimate zero URLs that can be crawled.
        rowsLeftProperty.set(0);
    }

    private void showSubscriptionInfo(AhrefsSubscriptionInfo info)
    {
        // Show the connection error message if there was one
        super.onConnectError(info.isOK() ? null : info.getErrorMessage());

        // On failure only the error is shown, and the rows-left property keeps its previous value.
        if (info.isOK())
        {
            super.updateState();
            showSubscriptionDetails(info);
            // Setting the property notifies the metrics page, which recalculates its crawl
            // estimates from this count.
            rowsLeftProperty.set(info.getInfo().getRowsLeft());
        }
    }

    private void showSubscriptionDetails(AhrefsSubscriptionInfo info)
    {
        // Subscription figures come from the account info, while the request and row counts come
        // from the integration's current state for this crawl. Limits are formatted with the user
        // number format.
        TextFlowUtils.setHtml(messageFlow, "<font color='#686868'>"
            + "<b>Subscription Type:</b> " + info.getInfo().getSubscription()
            + "</br><b>Rows Limit:</b> " + NumberFormat.USER.format(info.getInfo().getRowsLimit())
            + "</br><b>Rows Left:</b> " + NumberFormat.USER.format(info.getInfo().getRowsLeft())
            + "</br></br><b>Succesful Requests for crawl:</b> " + ahrefsApi.getRequestStats().getSuccessfulRequests()
            + "</br><b>Failed Requests for crawl:</b> " + ahrefsApi.getRequestStats().getFailedRequests()
            + "</br><b>Api Rows Used:</b> " + ahrefsApi.getRequestStats().getApiRowsUsed()
            + "</font>"
        );
    }
}
