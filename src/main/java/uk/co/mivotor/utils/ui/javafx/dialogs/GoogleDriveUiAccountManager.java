/*
 * Manages the Google accounts saved by GoogleDriveAccountUserFileManager, both for a validator and
 * for a window that removes them. getSavedAccounts asks the manager on every call, so the
 * validator and the list always reflect the manager's current state. show() blocks until closed,
 * and each Remove deletes the selected account and then reloads the list from the manager.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.io.IOException;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.geometry.Insets;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ListView;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.google.service.GoogleDriveAccountUserFileManager;
import uk.co.mivotor.utils.utils.BooleanWithReason;

/**
 * The Google accounts connected for Google Drive exports: lists them, lets the user remove one, and
 * checks that a chosen account is still connected.
 */
public class GoogleDriveUiAccountManager {

    private static final Logger LOGGER = LogManager.getLogger(GoogleDriveUiAccountManager.class);

    private final Window owner;
    /**
     * One manager is created per instance, and every query and removal goes through it.
     */
    private final GoogleDriveAccountUserFileManager accounts = new GoogleDriveAccountUserFileManager();

    public GoogleDriveUiAccountManager(Window owner) {
        this.owner = owner;
    }

    public List<String> getSavedAccounts() {
        return accounts.getSavedAccounts();
    }

    /** Valid when the account is one of the connected accounts. */
    public BooleanWithReason googleAccountValidator(String account) {
        // Null and empty both give the "Select a Google account" reason.
        if (account == null || account.isEmpty()) {
            return BooleanWithReason.createFalse("Select a Google account");
        }
        // For example, an account "work" that is not in the saved list gives the reason "The
        // Google account work is not connected".
        return getSavedAccounts().contains(account)
                ? BooleanWithReason.createTrue()
                : BooleanWithReason.createFalse("The Google account " + account + " is not connected");
    }

    /** The list of connected accounts, with a button to remove the selected one; waits until closed. */
    public void show() {
        ListView<String> list = new ListView<>(FXCollections.observableArrayList(getSavedAccounts()));
        list.setPlaceholder(new javafx.scene.control.Label("No Google account connected"));
        list.setPrefHeight(200);
        Button remove = new Button("Remove");
        // Remove stays disabled while nothing is selected, so the handler always has an item to
        // remove.
        remove.disableProperty().bind(list.getSelectionModel().selectedItemProperty().isNull());
        remove.setOnAction(event -> {
            String selected = list.getSelectionModel().getSelectedItem();
            try {
                accounts.removeSavedAccount(selected);
                // The list is reloaded from the manager rather than edited in place, so it shows
                // what is actually saved after the removal.
                list.getItems().setAll(getSavedAccounts());
            } catch (IOException e) {
                // On failure the list is left as it was, and the message is both logged and shown.
                LOGGER.warn("Unable to remove Google account {}", selected, e);
                ErrorDialog.showAndWait(owner, "Google Drive", "Unable to remove the account: " + e.getMessage());
            }
        });
        VBox content = new VBox(10, list, remove);
        content.setPadding(new Insets(10));
        // CLOSE is the only button, and showAndWait blocks until the user dismisses the window.
        Dialog.create(owner, "Google Drive Accounts", content, ButtonType.CLOSE).showAndWait();
    }
}
