/*
 * Asks for a licence name and key in a modal form, filled in from LicenceConfig each time
 * showAndWait runs. On OK the trimmed values go to Licence.check. Only a licence that is valid and
 * active is saved back through LicenceConfig and followed by a restart notice. A refusal shows the
 * reason and returns empty, and cancelling returns empty with no message.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs;

import java.util.Optional;

import javafx.geometry.Insets;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Hyperlink;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.stage.Window;

import uk.co.mivotor.utils.dialogs.content.LicenceDialogLinks;
import uk.co.mivotor.utils.licencing.Licence;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.SystemInfo;

/**
 * Asks for the licence name and key. The licence check decides: only a licence it confirms is
 * kept; otherwise the reason is shown and nothing changes.
 */
public class LicenceDialog {

    private final Window owner;
    private final SystemInfo systemInfo;
    private final LicenceConfig config;
    private final LicenceDialogLinks links;

    public LicenceDialog(Window owner, SystemInfo systemInfo, LicenceConfig config, LicenceDialogLinks links) {
        this.owner = owner;
        this.systemInfo = systemInfo;
        this.config = config;
        this.links = links;
    }

    /** The confirmed licence, or empty when the user cancelled or the key was refused. */
    public Optional<Licence> showAndWait() {
        // A null stored value is shown as an empty field.
        TextField username = new TextField(nullToEmpty(config.getUsername()));
        TextField key = new TextField(nullToEmpty(config.getKey()));
        // The ids let these fields be found by lookup.
        username.setId("licence_username");
        key.setId("licence_key");
        // Only the username field gets a width; the key field's column is given the fill-width
        // constraint.
        username.setPrefColumnCount(30);

        GridPane form = ComponentFactory.createGridPane(ComponentFactory.rightAlignConstraints(),
                ComponentFactory.fillWidthConstraints());
        form.setPadding(new Insets(10));
        form.addRow(0, new Label("Username"), username);
        form.addRow(1, new Label("Licence Key"), key);
        Hyperlink buy = new Hyperlink("Get a licence");
        buy.setOnAction(event -> BrowserOpener.open(links.getLicenceUrl()));
        Hyperlink help = new Hyperlink("Help");
        help.setOnAction(event -> BrowserOpener.open(links.getHelpUrl()));
        // The links go in the second column, under the fields.
        form.add(new HBox(10, buy, help), 1, 2);

        // The project name comes from SystemInfo, so for a project named "Foo" the title reads
        // "Enter Licence Key (Foo)".
        Alert alert = Dialog.create(owner, "Enter Licence Key (" + systemInfo.getProjectProperties().getName() + ")",
                form, ButtonType.OK, ButtonType.CANCEL);
        Optional<ButtonType> pressed = alert.showAndWait();
        // Cancel, or closing the window, returns empty before any check, and the config is left as
        // it was.
        if (pressed.isEmpty() || pressed.get() != ButtonType.OK) {
            return Optional.empty();
        }
        // The values are trimmed so that spaces pasted around the key do not affect the check, and
        // the same trimmed values are saved below.
        Licence licence = Licence.check(username.getText().trim(), key.getText().trim());
        if (!licence.isValidAndActive()) {
            ErrorDialog.showAndWait(owner, "Invalid Licence", "The licence was not accepted: " + licence.getReason());
            return Optional.empty();
        }
        // The config is saved only after the check succeeds.
        config.save(username.getText().trim(), key.getText().trim());
        InfoDialog.showAndWait(owner, "Licence Accepted", "Thank you. Please restart to apply the licence.");
        return Optional.of(licence);
    }

    private static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}
