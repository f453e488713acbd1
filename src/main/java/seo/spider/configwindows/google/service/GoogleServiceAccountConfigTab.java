/*
 * Account tab that lets the user connect a new account through browser authorisation, connect to,
 * rename or remove a saved account, and disconnect. Button handlers on the JavaFX thread call
 * updateState. That method swaps between a not-connected layout (connect button plus saved-account
 * list) and a connected layout (disconnect button plus the provider's account view); while
 * awaiting authorisation it only disables controls. Authentication and disconnection run on a
 * single background thread, and their results return to the JavaFX thread through
 * Platform.runLater. A cancel from the progress dialog reaches that thread through a volatile
 * flag.
 */
package seo.spider.configwindows.google.service;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;
import javafx.util.Duration;

import org.apache.commons.io.FileExistsException;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.tools.Borders;

import seo.spider.google.api.GoogleApiService;
import seo.spider.urls.ApplicationLinks;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.google.service.AccountUserFileManager;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.components.ButtonRowBuilder;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.InputDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.ClipboardHelpers;
import uk.co.mivotor.utils.utils.Progress;

public class GoogleServiceAccountConfigTab implements ConfigTab {

	private static final Logger LOGGER = LogManager.getLogger(GoogleServiceAccountConfigTab.class);

	/**
	 * With one worker thread, connect and disconnect jobs run one after another in submission
	 * order and never block the JavaFX thread.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("Google Service Connect"));

	private final Window owner;
	private final AccountUserFileManager accountFileManager;
	private final AccountViewProvider accountViewProvider;
	private final GoogleApiService service;

	private final VBox contentBox;
	private final TextFlow messageFlow;
	private final BorderPane view;
	/**
	 * Holds the nodes disabled while awaiting authorisation. It is refilled on each not-connected
	 * layout, so it holds only the current button and list panel.
	 */
	private final List<Node> controls;

	/**
	 * The status label and panel are created once by initStatusPanel and re-added to the content
	 * box by each layout.
	 */
	private Label statusLabel;
	private VBox statusPanel;

	/**
	 * Flag to set when a Connect is Cancelled.
	 */
	private volatile boolean cancelled;
	/**
	 * Set to true when connect starts and to false once its background job has finished, whatever
	 * the outcome; it is exposed read-only.
	 */
	private SimpleBooleanProperty connected = new SimpleBooleanProperty(false);

	public GoogleServiceAccountConfigTab(Window owner, AccountViewProvider accountViewProvider, GoogleApiService service) {

		this.owner = owner;
		this.accountFileManager = service.getAccountFileManager();
		this.accountViewProvider = accountViewProvider;
		this.service = service;

		contentBox = createContentBox();
		messageFlow = new TextFlow();
		controls = new LinkedList<>();
		// This must come before updateState, which writes statusLabel and adds statusPanel to the
		// layout.
		initStatusPanel();

		// The starting layout depends on whether the service already reports itself as enabled.
		updateState(this.service.isEnabled() ? ConnectState.CONNECTED :  ConnectState.NOT_CONNECTED);

		view = new BorderPane(contentBox);
	}

	@Override
	public BorderPane getContent() {
		return view;
	}

	@Override
	public String getTitle() {
		return "User Account";
	}

	@Override
	public String getHelpKey() {
		return "google_service_config_account_tab";
	}

	@Override
	public String getDescription() {
		return "Connect and disconnect from user accounts";
	}

	@Override
	public void setEnabled(boolean enabled) {
		contentBox.setDisable(!enabled);
	}

	public ReadOnlyBooleanProperty connectedProperty() {
		return connected;
	}

	private VBox createContentBox() {
		// This is the shared container whose children each layout method clears and replaces.
		VBox box = new VBox(10.0);
		box.setPadding(new Insets(10.0, 0, 0, 0));
		return box;
	}

	private void layoutNotConnected() {
		Button connectButton = createConnectButton();
		Node accountsPanel = createAccountsPanel();
		VBox.setVgrow(accountsPanel, Priority.ALWAYS);

		// The list is emptied first, so disableControls never touches nodes from an earlier
		// layout.
		controls.clear();
		controls.add(connectButton);
		controls.add(accountsPanel);

		contentBox.getChildren().clear();
		contentBox.getChildren().add(connectButton);
		contentBox.getChildren().add(accountsPanel);
		contentBox.getChildren().add(statusPanel);
		contentBox.getChildren().add(messageFlow);

	}

	private void layoutConnected() {
		contentBox.getChildren().clear();
		contentBox.getChildren().add(createCancelButton());
		// The provider is asked for a new account view each time the connected state is shown.
		contentBox.getChildren().add(accountViewProvider.createAccountView().getView());
		contentBox.getChildren().add(statusPanel);
		contentBox.getChildren().add(messageFlow);
	}

	private Button createConnectButton() {
		Button button = new Button(UiStrings.getGoogleUserAccountButtonConnectNew(), FontAwesomeUtils.create(FontAwesome.Glyph.PLUG));

		button.setOnAction(evt -> {
			updateState(ConnectState.AWAITING_WEB_AUTHORISE);
			// A null username tells connect to authorise a new account through the browser.
			connect(null);
		});
		button.setMaxWidth(Double.MAX_VALUE);
		return button;
	}

	private Node createAccountsPanel() {
		VBox box = new VBox(10.0);

		ListView<String> existingAccounts = createAccountList();
		VBox.setVgrow(existingAccounts, Priority.ALWAYS);
		Button connectSelectedButton = createConnectSelectedButton(existingAccounts);
		Button removeAccountButton = createRemoveButton(existingAccounts);
		Button renameAccountButton = createRenameButton(existingAccounts);

		// The three account buttons start disabled and are enabled only while a row is selected.
		existingAccounts.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
			connectSelectedButton.setDisable(newValue == null);
			removeAccountButton.setDisable(newValue == null);
			renameAccountButton.setDisable(newValue == null);
		});

		box.getChildren().add(existingAccounts);

		HBox accountButtons = new ButtonRowBuilder()
				.rightButtons(removeAccountButton, renameAccountButton, connectSelectedButton)
				.build();
		box.getChildren().add(accountButtons);

		return Borders.wrap(box)
				.lineBorder().title("Existing Accounts")
				.innerPadding(10.0, 5.0, 10.0, 5.0)
				.outerPadding(10.0, 0.0, 0.0, 0.0)
				.buildAll();
	}

	/*
	 * Saved accounts list, a double click connects to the account
	 */
	private ListView<String> createAccountList() {
		// Corrupt saved accounts are purged before listing, and the list is re-read from the
		// manager on every not-connected layout.
		accountFileManager.removeCorruptAccounts();
		ObservableList<String> items = FXCollections.observableArrayList(accountFileManager.getSavedAccounts());
		ListView<String> existingAccounts = new ListView<>(items);
		existingAccounts.getStyleClass().add("sf-border");

		existingAccounts.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
		existingAccounts.setPrefHeight(125);
		// A double click connects to that saved account, the same as the Connect button.
		existingAccounts.setCellFactory(lst -> new AccountListCell(this, this::connect));
		return existingAccounts;
	}

	private Button createConnectSelectedButton(ListView<String> existingAccounts) {
		return new ButtonBuilder()
				.text(UiStrings.getGoogleUserAccountButtonConnect())
				.graphic(FontAwesome.Glyph.PLUG)
				.eventHandler(() -> {
					String name = existingAccounts.getSelectionModel().getSelectedItem();
					if (name != null) {
						connect(name);
					}
				})
				.disabled()
				.build();
	}

	private Button createRemoveButton(ListView<String> existingAccounts) {
		Button button = ButtonBuilder.createDeleteButton(() -> {
			String name = existingAccounts.getSelectionModel().getSelectedItem();
			if (name != null) {
				try {
					// The row is removed only after the stored account is deleted. On an
					// IOException the list stays unchanged and an error dialog is shown.
					accountFileManager.removeSavedAccount(name);
					existingAccounts.getItems().remove(name);
				} catch (IOException ex) {
					LOGGER.warn("Failed to remove saved account " + name + ", " + ex, ex);
					showError(ex.getLocalizedMessage());
				}
			}
		});
		button.setDisable(true);
		return button;
	}

	private Button createRenameButton(ListView<String> existingAccounts) {
		return new ButtonBuilder()
				.text(UiStrings.getGoogleUserAccountButtonRename())
				.graphic(FontAwesome.Glyph.PENCIL)
				.eventHandler(() -> {
					String name = existingAccounts.getSelectionModel().getSelectedItem();
					if (name != null) {
						renameAccount(name, existingAccounts);
					}
				})
				.disabled()
				.build();
	}

	private Button createCancelButton() {
		return new ButtonBuilder()
				.text(UiStrings.getGoogleUserAccountButtonDisconnect())
				.graphic(FontAwesome.Glyph.TIMES)
				.eventHandler(this::disconnect)
				.isGrowing()
				.build();
	}

	private void initStatusPanel() {
		statusLabel = new Label();
		statusPanel = new VBox();
		statusPanel.getStyleClass().add("sf-status-panel");
		statusPanel.setAlignment(Pos.CENTER);
		statusPanel.getChildren().add(statusLabel);
	}

	private void disconnect() {
		// The service is reset on the worker thread, and then the UI returns to the not-connected
		// state.
		executor.submit(() -> {
			service.initialize();
			showNotConnected();
		});
	}

	/*
	 * Called from executor
	 */
	private void showNotConnected() {
		// updateState edits scene nodes, so the executor hands it to the JavaFX thread.
		Platform.runLater(() -> updateState(ConnectState.NOT_CONNECTED));
	}

	private void showError(String message) {
		// The dialog blocks until it is closed and is titled with the service name.
		ErrorDialog.showAndWait(owner, service.getServiceName() + " Error", message);
	}

	private void renameAccount(String name, ListView<String> existingAccounts) {
		Optional<String> optionalResult = InputDialog.showAndWait(owner, "Rename Account", "New account name:", name);

		optionalResult.ifPresent(newname -> {

			// A cancelled dialog or an unchanged name does nothing.
			if (!name.equals(newname)) {
				try {
					service.saveCredentials(name, newname);
					// The list row is replaced at the selected index only after the credentials
					// are saved under the new name.
					existingAccounts.getItems().set(existingAccounts.getSelectionModel().getSelectedIndex(), newname);
				} catch (FileExistsException ex) {
					// FileExistsException is a commons-io subclass of IOException, so its catch
					// must stay before the IOException one.
					LOGGER.warn("Account name {} already exists", newname);
					showError("Account name '" + newname + "' already exists");
				} catch (IOException ex) {
					LOGGER.warn("Failed to rename account: " + name + " to: " + newname + ", " + ex, ex);
					showError(ex.getLocalizedMessage());
				}
			}
		});
	}

	private void connect(String username) {
		connected.set(true);
		// The cancel flag is reset for each attempt, so an earlier cancel does not discard this
		// one.
		cancelled = false;

		ProgressDialog dialog = new ProgressDialog(owner, "Connecting",
				ProgressDialog.DialogBehaviour.CANCELLABLE, ProgressDialog.DialogBehaviour.EXTENDED_INFO);
		// Cancelling only sets the volatile flag. authenticate keeps running, and its result is
		// undone once it returns.
		dialog.setCancellable(() -> {
			LOGGER.info("User cancelled Google Service connect");
			cancelled = true;
		});

		dialog.show(new Progress("Please wait while connecting..."));

		// A saved account name waits for authorisation, while null means a new account authorised
		// in the browser.
		if (username != null) {
			dialog.show(new Progress("Waiting for Authorisation"));
			updateState(ConnectState.AWAITING_AUTHORISE);
		} else {
			dialog.show(new Progress("A browser has been opened requesting permission for the SEO Spider to access your account."));
			updateState(ConnectState.AWAITING_WEB_AUTHORISE);
		}

		executor.submit(() -> {
			try {
				// The callback receives an authorisation URL on the worker thread and shows it in
				// the dialog on the JavaFX thread.
				service.authenticate(username, d -> Platform.runLater(() -> showAuthorisationUrl(d, dialog)));

				// After a cancel, a successful authentication is undone by reinitialising the
				// service.
				if (!cancelled) {
					showConnected();
				} else {
					service.initialize();
					showNotConnected();
				}
			} catch (Exception e) {
				// Any exception, including one from the reinitialisation after a cancel, ends in a
				// failure dialog and the not-connected layout.
				LOGGER.warn("Failed to connect: " + e, e);
				showConnectFailure(e.getLocalizedMessage());
			}

			// This runs after success, cancel or failure alike; it closes the dialog and clears
			// the connected flag.
			Platform.runLater(() -> {
				dialog.close();
				connected.set(false);
			});
		});
	}

	private void showAuthorisationUrl(String serviceAuthorizeUrl, ProgressDialog dialog) {
		Label authorizeInstructionsLabel = new Label("If a browser doesn't open automatically please copy the following url into a browser to authenticate the SEO Spider.");
		authorizeInstructionsLabel.setWrapText(true);

		// The field is read-only, so the URL can be selected but not changed, and the copy button
		// puts it on the clipboard.
		TextField authorizeUrlField = new TextField(serviceAuthorizeUrl);
		authorizeUrlField.setEditable(false);

		Button copyButton = new ButtonBuilder().graphic(FontAwesome.Glyph.COPY).eventHandler(() -> ClipboardHelpers
				.writeToClipboard(serviceAuthorizeUrl)).build();

		GridPane gridPane = new GridPane();
		gridPane.setHgap(10);
		gridPane.setVgap(10);
		gridPane.setAlignment(Pos.CENTER_LEFT);

		ColumnConstraints col1 = new ColumnConstraints();
		col1.setHgrow(Priority.ALWAYS);
		gridPane.getColumnConstraints().add(col1);

		// The instructions span both columns, and the first column grows so the URL field takes
		// the spare width beside the copy button.
		gridPane.add(authorizeInstructionsLabel, 0, 0, 2, 1);
		gridPane.add(authorizeUrlField, 0, 1);
		gridPane.add(copyButton, 1, 1);

		// A single key frame makes this a one-shot delay on the JavaFX thread instead of a sleep.
		Timeline timeline = new Timeline();
		// Show the extra info one second later
		timeline.getKeyFrames().add(new KeyFrame(Duration.seconds(1), ae -> dialog.setExtendedInfo(gridPane)));
		timeline.play();
	}

	/*
	 * Called from executor
	 */
	private void showConnected() {
		Platform.runLater(() -> updateState(ConnectState.CONNECTED));
	}

	private void showConnectFailure(String message) {
		Platform.runLater(() -> {
			// The message joins the service name, the exception text and a help section, and then
			// the tab drops back to not connected.
			showError("Failed to connect to " + service.getServiceName() + ".\nReason: "+ message + "\n\n" + UiStrings.getCommonSolutionsMessage(ApplicationLinks.getAnalyticsConnectionHelpUrl()));
			updateState(ConnectState.NOT_CONNECTED);
		});
	}

	private void disableControls() {
		for (Node c : controls) {
			c.setDisable(true);
		}
	}


	/**
	 * This must run on the JavaFX thread. Only NOT_CONNECTED and CONNECTED rebuild the layout; the
	 * two awaiting states keep the current layout, disable its controls and change the status
	 * text.
	 */
	private void updateState(ConnectState state) {
		LOGGER.info("Google Service Account Updating ui to state: {}", state);
		switch (state) {
			case NOT_CONNECTED: {
				TextFlowUtils.clear(messageFlow);
				statusLabel.setText("Not Connected");
				layoutNotConnected();
				// The connected style class is removed here and added in CONNECTED, so the status
				// panel's style follows the state.
				statusPanel.getStyleClass().remove("connected");
				break;
			}
			case AWAITING_AUTHORISE: {
				disableControls();
				TextFlowUtils.clear(messageFlow);
				statusLabel.setText("Waiting for Authorisation");
				break;
			}
			case AWAITING_WEB_AUTHORISE: {
				disableControls();
				statusLabel.setText("Waiting for Authorisation");
				// Only browser authorisation shows this consent notice, which is rendered as HTML
				// with a link.
				TextFlowUtils.setHtml(messageFlow,"A browser has been opened requesting permission for the SEO Spider to access your account. By clicking Accept, you allow this app and Google to use your information in accordance with their respective terms of service and privacy policies. You can change this and other <a href='https://security.google.com/settings/security/permissions'>Account Permissions</a> at any time.");
				break;
			}
			case CONNECTED: {
				TextFlowUtils.clear(messageFlow);
				statusLabel.setText("Connected to Account: " + service.getAccountName());
				layoutConnected();
				statusPanel.getStyleClass().add("connected");
				break;
			}
			default:
		}

	}
}
