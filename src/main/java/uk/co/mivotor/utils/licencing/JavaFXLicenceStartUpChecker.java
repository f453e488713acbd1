/*
 * Branches on the licence status through a visitor. Valid and missing licences are only logged,
 * while expired and invalid ones are logged and then shown as a modal warning owned by the given
 * window. The warning has a Licence Page button that passes the URL to BrowserOpener.open. While
 * GuiTests.areRunning() reports true, the dialog is skipped so that nothing blocks.
 */
package uk.co.mivotor.utils.licencing;

import javafx.scene.control.Alert;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.BrowserOpener;
import uk.co.mivotor.utils.utils.GuiTests;

/**
 * At start-up, tells the user when the licence has expired or is not valid (the program then
 * runs in its unlicensed mode), offering the licence page. Call on the JavaFX thread.
 */
public class JavaFXLicenceStartUpChecker {

    private static final Logger LOGGER = LogManager.getLogger(JavaFXLicenceStartUpChecker.class);

    private final Window mOwner;

    public JavaFXLicenceStartUpChecker(Window owner) {
        mOwner = owner;
    }

    public void run(Licence licence, String licenceUrl) {
        licence.getStatus().accept(new LicenceStatusVisitor() {
            @Override
            public void onValid() {
                LOGGER.info("Licence valid");
            }

            @Override
            public void onExpired() {
                show("Licence Expired", "Your licence has expired. The program runs in its free mode until it is renewed.", licenceUrl);
            }

            @Override
            public void onInvalid() {
                // licence.getReason() carries the server's explanation for the rejection into the
                // message.
                show("Licence Invalid", "Your licence could not be confirmed (" + licence.getReason()
                        + "). The program runs in its free mode.", licenceUrl);
            }

            @Override
            public void onMissing() {
                LOGGER.info("No licence, running in free mode");
            }
        });
    }

    private void show(String title, String message, String licenceUrl) {
        LOGGER.info("{}: {}", title, message);
        // The log line above is still written under tests, so the outcome stays traceable even
        // without the dialog.
        if (GuiTests.areRunning()) {
            return;
        }
        ButtonType open = new ButtonType("Licence Page", ButtonBar.ButtonData.OTHER);
        Alert alert = new Alert(Alert.AlertType.WARNING, message, open, ButtonType.OK);
        alert.initOwner(mOwner);
        alert.setTitle(title);
        alert.setHeaderText(title);
        // showAndWait blocks until the dialog closes. Only the Licence Page button opens the URL;
        // OK or closing the window does nothing more.
        alert.showAndWait().filter(open::equals).ifPresent(b -> BrowserOpener.open(licenceUrl));
    }
}
