/*
 * Shared base for panels that connect to and disconnect from an API source. One action button
 * toggles between the two, a status bar shows the result, and subclasses supply the input content
 * and the connect and disconnect work. Construction only builds the widgets, and show() must run
 * before updateState(), since show() creates the content node that updateState() disables. A
 * connect click opens a progress dialog and the inline indicator, then hands off to onConnect(),
 * and onConnectError() closes both again. A disconnect click runs onDisconnect() and refreshes the
 * state right away.
 */
package seo.spider.configwindows;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;

import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.components.ButtonBuilder;
import uk.co.mivotor.utils.ui.fontawesome.FontAwesomeUtils;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.progress.ProgressDialog;
import uk.co.mivotor.utils.ui.javafx.util.TextFlowUtils;
import uk.co.mivotor.utils.utils.Progress;

public abstract class ConnectionPanel extends ConfigPanelBase {
  private static final Logger LOGGER = LogManager.getLogger(ConnectionPanel.class);

  /**
   * Each panel has its own glyph nodes because a JavaFX node can sit under only one parent, and
   * updateState() swaps these onto the button.
   */
  private final Glyph plugGlyph = FontAwesomeUtils.create(FontAwesome.Glyph.PLUG);
  private final Glyph timesGlyph = FontAwesomeUtils.create(FontAwesome.Glyph.TIMES);

  protected final Window owner;
  private final String title;
  private final VBox statusPanel;
  private final Label statusLabel;
  private final ProgressIndicator progressIndicator;
  private final ApiSource connection;
  private Node content;

  protected final Button actionButton;
  protected final TextFlow messageFlow;
  private ProgressDialog progressDialog;

  protected ConnectionPanel(Window owner, String title, ApiSource connection) {
    this.owner = owner;
    this.title = title;
    this.connection = connection;

    progressIndicator = new ProgressIndicator();
    progressIndicator.setVisible(false);

    statusLabel = new Label();
    statusPanel = new VBox();
    statusPanel.getStyleClass().add("sf-status-panel");
    statusPanel.setAlignment(Pos.CENTER);
    statusPanel.getChildren().add(statusLabel);

    actionButton = new ButtonBuilder().text(UiStrings.getApiButtonConnect()).eventHandler(this::onButtonClicked).build();
    actionButton.setPrefWidth(120);
    messageFlow = TextFlowUtils.createFromHtml("");
  }

  /**
   * Return a more complex dialog content node
   */
  protected abstract Node createContent();

  protected abstract void onDisconnect();

  protected abstract void onConnect();

  /**
   * Stores the subclass content in the field so updateState() can disable it while connected; the
   * layout is the content beside the button, with the message flow and progress indicator below.
   */
  protected Node buildPanel() {
    content = createContent();

    HBox action = new HBox(10, content, actionButton);
    return new VBox(10, action, messageFlow, progressIndicator);
  }

  protected void show() {
    Node content = buildPanel();
    BorderPane.setMargin(content, new Insets(10, 0, 10, 0));

    contentPane.setTop(TextFlowUtils.createFromHtml(title));
    contentPane.setCenter(content);
    contentPane.setBottom(statusPanel);

    refreshStatus();
  }

  protected void updateState() {
    // Inputs are locked while connected, so the fields that produced the connection cannot be
    // edited until the user disconnects.
    content.setDisable(connection.isEnabled());
    if (connection.isEnabled()) {
      LOGGER.info(connection.getServiceName() + " Connected");
      actionButton.setText(UiStrings.getApiButtonDisconnect());
      actionButton.setGraphic(timesGlyph);
      statusLabel.setText(UiStrings.getApiLabelConnected());
      statusPanel.getStyleClass().add("connected");
    } else {
      LOGGER.info(connection.getServiceName() + " Disconnected");
      actionButton.setText(UiStrings.getApiButtonConnect());
      actionButton.setGraphic(plugGlyph);
      statusLabel.setText(UiStrings.getApiLabelDisconnected());
      statusPanel.getStyleClass().remove("connected");
    }
  }

  protected void onConnectError(String message) {
    // Relies on progressDialog having been set by a connect click in onButtonClicked(); a null
    // message closes the progress UI without showing an error dialog.
    progressDialog.close();
    progressIndicator.setVisible(false);
    if (message != null) {
      ErrorDialog.showAndWaitWithExpandedContent(owner, "Error", "Failed to connect", message);
    }
  }

  protected void refreshStatus() {
    updateState();
  }

  private void onButtonClicked() {
    if (connection.isEnabled()) {
      UserEventLogger.logUserClick(connection.getServiceName() + " disconnect");
      TextFlowUtils.clear(this.messageFlow);

      // The disconnect path updates the state immediately, whereas the connect path does not call
      // updateState() here.
      onDisconnect();
      updateState();
    } else {
      UserEventLogger.logUserClick(connection.getServiceName() + " connect");

      progressDialog = new ProgressDialog(owner, "Connecting " + connection.getServiceName());
      progressDialog.show(new Progress("Please wait while connecting..."));

      progressIndicator.setVisible(true);
      onConnect();
    }
  }
}
