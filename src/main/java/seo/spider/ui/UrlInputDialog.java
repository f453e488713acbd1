/*
 * Asks the user for a single URL in a confirm dialog and repeats the prompt until the text parses
 * as a URL or the dialog is cancelled. The same clearable text field is reused on every showing,
 * so the text the user typed stays in the field after an invalid entry.
 */
package seo.spider.ui;

import java.net.MalformedURLException;
import java.net.URL;

import javafx.application.Platform;
import javafx.scene.control.TextField;
import javafx.scene.layout.BorderPane;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.control.textfield.TextFields;

import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.javafx.dialogs.ConfirmDialog;
import uk.co.mivotor.utils.ui.javafx.dialogs.WarningDialog;

public class UrlInputDialog {

    private final static Logger LOG = LogManager.getLogger(UrlListPanel.class.getName());
    private final TextField urlField = TextFields.createClearableTextField();
    private final Window owner;


    UrlInputDialog(Window owner) {
        urlField.setPromptText("http://");
        urlField.setMinWidth(450);
        this.owner = owner;
    }

    /**
     * Returns null when the user cancels. On a MalformedURLException it shows a warning, resets
     * url to null and shows the dialog again. It returns only once UrlOperations.requireHttp has
     * also returned without throwing.
     */
    URL promptUrl() {

        boolean confirmed = false;
        URL url = null;
        while (!confirmed) {
            if (!showUrlDialog()) {
                break;
            }
            try {
                url = new URL(urlField.getText());
                UrlOperations.requireHttp(url);
                confirmed = true;
            } catch (MalformedURLException e) {
                url = null;
                String message = UiStrings.getModeListUrlInputDialogInvalidUrlErrorMessage();
                String title = UiStrings.getModeListUrlInputDialogInvalidUrlErrorTitle();
                LOG.info("Malformed URL" + e);
                WarningDialog.showAndWait(owner, title, message);
            }
        }
        return url;
    }

    private boolean showUrlDialog() {

        BorderPane pane = new BorderPane();
        pane.setCenter(urlField);
        // Focus is requested through runLater rather than directly, so it is queued to run after
        // this method hands the pane to the dialog.
        Platform.runLater(urlField::requestFocus);
        boolean clickedConfirm = ConfirmDialog.showAndWait(
                owner, UiStrings.getModeListUrlInputDialogTitle(), pane);

        return clickedConfirm;
    }
}
