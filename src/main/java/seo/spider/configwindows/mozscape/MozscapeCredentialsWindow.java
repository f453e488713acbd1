/*
 * Builds the Moz account page, where the user enters an access ID and a secret key and picks an
 * access level. The constructor fills both fields from the service and keeps the inherited action
 * button disabled while either field is empty. On connect, the field text goes to the service, and
 * the status callback is moved onto the JavaFX thread. The panel then shows an error, or on
 * success refreshes its state and shows request counts. AuthManager.beginConnect and endConnect
 * bracket each attempt. Choosing an access level updates the service, the shared property watched
 * by the metrics page, and the config's metrics.
 */
package seo.spider.configwindows.mozscape;

import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.collections.FXCollections;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.stage.Window;

import seo.spider.auth.AuthManager;
import seo.spider.config.SpiderConfig;
import seo.spider.configwindows.ConnectionPanel;

import uk.co.mivotor.seospider.api.moz.ConnectionStatus;
import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozService;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;

/**
 * The API credentials window used to enter API credentials.
 */
public class MozscapeCredentialsWindow extends ConnectionPanel {
	private final MozService api;
	private final SpiderConfig config;
	private final TextField apiKeyField;
	private final TextField secretKeyField;
	/**
	 * Shared with the metrics page built next to this one; setting it makes that page rebuild its
	 * tree.
	 */
	private final SimpleObjectProperty<MozAccessLevel> accessLevelProperty;

	private MozscapeCredentialsWindow(final Window owner, final SpiderConfig config, final MozService api, SimpleObjectProperty<MozAccessLevel> accessLevelProperty) {
		super(owner, "In order to use Mozscape you will need to enter your credentials found <a " +
				"href='https://moz.com/products/mozscape/access'>here.</a>\n\n<b>Note:</b> The Mozscape free API is limited and requires a Moz " +
				"account. The Mozscape paid API is a separate subscription to Moz PRO. Only use the paid API if you have a " +
				"paid API subscription. You can find more information <a href='https://moz.com/products/api/pricing'>here</a> on free vs " +
				"paid access to the API.", api);

		this.config = config;
		this.api = api;
		this.accessLevelProperty = accessLevelProperty;

		// Both fields start with whatever the service currently holds, so the button state depends
		// on those values until the user edits.
		this.apiKeyField = new TextField(api.getAccessId());
		this.apiKeyField.setId("api_key_text_field");
		this.apiKeyField.setPromptText(UiStrings.getMozscapeAccountAccessId());
		HBox.setHgrow(apiKeyField, Priority.ALWAYS);

		this.secretKeyField = new TextField(api.getSecretKey());
		this.secretKeyField.setId("moz_secret_key_text_field");
		this.secretKeyField.setPromptText(UiStrings.getApiAccountSecretKey());
		HBox.setHgrow(secretKeyField, Priority.ALWAYS);

		// Each listener checks its own new value against the other field's current text, so the
		// button is enabled only when both are non-empty; e.g. typing a secret while the ID is
		// blank keeps it disabled.
		this.secretKeyField.textProperty().addListener((observable, oldValue, newValue) -> {
			actionButton.setDisable(newValue.isEmpty() || apiKeyField.getText().isEmpty());
		});

		this.apiKeyField.textProperty().addListener((observable, oldValue, newValue) -> {
			actionButton.setDisable(newValue.isEmpty() || secretKeyField.getText().isEmpty());
		});

		// The listeners fire only on later edits, so the starting state is set here from the
		// prefilled text.
		actionButton.setDisable(apiKeyField.getText().isEmpty() || secretKeyField.getText().isEmpty());
	}

	/**
	 * Creates the window and populates its content.
	 * @param owner is the owning window.
	 * @param config is the spider config used to store the setting.
	 * @param api is the Mozscape API object.
	 * @return the populated credentials panel.
	 */
	public static MozscapeCredentialsWindow create(final Window owner, final SpiderConfig config, final MozService api, SimpleObjectProperty<MozAccessLevel> accessLevelObservableValue) {
		// The panel is shown before it is returned to the caller.
		MozscapeCredentialsWindow window = new MozscapeCredentialsWindow(owner, config, api, accessLevelObservableValue);
		window.show();
		return window;
	}

	@Override
	public String getTitle() {
		return UiStrings.getApiTabAccount();
	}

	@Override
	protected Node createContent() {
		// Two columns: right-aligned labels on the left and fields that fill the remaining width
		// on the right.
		final GridPane pane = ComponentFactory.createGridPane(new ColumnConstraints[]{
				ComponentFactory.rightAlignConstraints(),
				ComponentFactory.fillWidthConstraints()});
		HBox.setHgrow(pane, Priority.ALWAYS);

		final Label apiKeyLabel = new Label(UiStrings.getMozscapeAccountAccessId());
		final Label secretKeyLabel = new Label(UiStrings.getApiAccountSecretKey());
		final Label accountTypeLabel = new Label(UiStrings.getMozscapeAccountType());

		pane.add(apiKeyLabel, 0, 0);
		pane.add(apiKeyField, 1, 0);

		pane.add(secretKeyLabel, 0, 1);
		pane.add(secretKeyField, 1, 1);

		pane.add(accountTypeLabel, 0, 2);
		// The third row holds the access-level choice box rather than a text field.
		pane.add(onButtonClicked(), 1, 2);

		return pane;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onConnect() {
		// Paired with AuthManager.endConnect in handleConnectionStatus, which runs once the
		// service reports a status.
		AuthManager.beginConnect();
		// The callback is wrapped in Platform.runLater so the window is only touched on the JavaFX
		// application thread, whatever thread delivers the status.
		api.connect(apiKeyField.getText(), secretKeyField.getText(), status -> Platform.runLater(() -> handleConnectionStatus(status)));
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onDisconnect() {
		api.initialize();
	}

	/**
	 * Handles the response to a connection attempt and updates the window.
	 * @param status the response received from the Moz API.
	 */
	private void handleConnectionStatus(final ConnectionStatus status) {
		// Success passes null and failure passes the status's error message.
		super.onConnectError(status.isOK() ? null : status.getErrorMessage());
		if (status.isOK()) {
			// State and the usage summary are refreshed only after a successful connection.
			super.updateState();
			updateUsageSummary();
		}
		// Runs on both outcomes, closing the attempt opened in onConnect.
		AuthManager.endConnect(config);
	}

	/**
	 * Creates the access level choice box, which stores the selected level in the API, the shared property and the config.
	 */
	private Node onButtonClicked() {
		// A raw ChoiceBox, so selected values arrive as Object and are cast to MozAccessLevel in
		// the listener.
		final ChoiceBox choiceBox = new ChoiceBox();
		choiceBox.setConverter(new MozAccessLevelConverter(this));
		choiceBox.setItems(FXCollections.observableArrayList(MozAccessLevel.values()));
		// The preselection happens before the listener is attached, so it does not log a click or
		// write to the service, property or config.
		choiceBox.getSelectionModel().select(api.getAccessLevel());

		choiceBox.getSelectionModel().selectedItemProperty().addListener((observable, oldLevel, newLevel) -> {
			UserEventLogger.logUserClick("Moz Access Level " + newLevel);
			// The service level is set before the shared property, because the metrics page's
			// rebuild reads api.getAccessLevel() to decide which metrics to list.
			api.setAccessLevel((MozAccessLevel) newLevel);
			accessLevelProperty.set((MozAccessLevel) newLevel);
			config.getMozscapeConfig().filterMetricsByAccess((MozAccessLevel) newLevel);
		});

		final HBox choiceRow = new HBox(10);
		choiceRow.getChildren().add(choiceBox);
		choiceRow.setAlignment(Pos.BASELINE_LEFT);
		return choiceRow;
	}

	/**
	 * Updates the usage summary on a successful connection attempt.
	 */
	private void updateUsageSummary() {
		// Request counts and total rows come from the service's timer and replace the inherited
		// message area's content.
		TextFlowUtils.setHtml(messageFlow, "<font color='#686868'>" +
				"<b>Succesful Requests for crawl:</b> " + api.getRequestStats().getSuccessfulRequests() +
				"</br><b>Failed Requests for crawl:</b> " + api.getRequestStats().getFailedRequests() +
				"</br><b>Total Rows Used:</b> " + api.getRequestStats().getUrlsRequested() +
				"</font></font>");
	}
}
