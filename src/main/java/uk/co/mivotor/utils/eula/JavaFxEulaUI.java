/*
 * Shows a modal confirmation dialog that names the agreement version, and reports whether the user
 * pressed its accept button.
 */
package uk.co.mivotor.utils.eula;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

/**
 * Asks the user in a dialog to accept the licence agreement (call on the JavaFX thread).
 */
public class JavaFxEulaUI implements EulaUI {

    private final Window mOwner;

    public JavaFxEulaUI(Window owner) {
        mOwner = owner;
    }

    @Override
    public boolean showEula(int version) {
        ButtonType accept = new ButtonType("I Accept", ButtonBar.ButtonData.OK_DONE);
        ButtonType decline = new ButtonType("I Decline", ButtonBar.ButtonData.CANCEL_CLOSE);
        Alert alert = new Alert(Alert.AlertType.CONFIRMATION,
                "Please read and accept the End User Licence Agreement to use this program.", accept, decline);
        alert.initOwner(mOwner);
        alert.setTitle("End User Licence Agreement");
        alert.setHeaderText("End User Licence Agreement (version " + version + ")");
        // showAndWait blocks until the dialog closes. Any result other than the accept button
        // counts as a decline, including an empty one. The identity check works because accept is
        // the same ButtonType instance that was given to the Alert.
        Optional<ButtonType> answer = alert.showAndWait();
        return answer.isPresent() && answer.get() == accept;
    }
}
