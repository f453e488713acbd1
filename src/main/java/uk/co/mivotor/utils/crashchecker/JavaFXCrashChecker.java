/*
 * Turns the crash record kept by CrashHandler into a start-up warning. checkForCrashes reports
 * progress, then returns without a dialog unless the last run crashed, the setting allows the
 * check and GUI tests are not running. A known error that matches the saved report picks the
 * dialog's title and text; otherwise a generic notice names the logs. showAndWait blocks the
 * caller until the user closes the dialog.
 */
package uk.co.mivotor.utils.crashchecker;

import java.util.Optional;
import java.util.function.Consumer;

import javafx.scene.control.Alert;
import javafx.scene.control.Label;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.GuiTests;
import uk.co.mivotor.utils.utils.KnownError;

/**
 * At start-up, tells the user when the last run crashed: what to do about it for a known
 * error, else where the logs are.
 */
public class JavaFXCrashChecker {

    private static final Logger LOGGER = LogManager.getLogger(JavaFXCrashChecker.class);

    private final CrashHandler mCrashHandler;
    private final Window mOwner;
    private final String mLogsName;
    private final CrashCheckerDataAccess mSettings;
    private final Consumer<String> mProgress;

    public JavaFXCrashChecker(CrashHandler crashHandler, Window owner, String logsName,
            CrashCheckerDataAccess settings, Consumer<String> progress) {
        mCrashHandler = crashHandler;
        mOwner = owner;
        mLogsName = logsName;
        mSettings = settings;
        mProgress = progress;
    }

    /** Call on the JavaFX thread. */
    public void checkForCrashes() {
        mProgress.accept("Checking for previous crashes");
        // The progress message goes out before the checks, so it appears even when no dialog
        // follows.
        if (!mCrashHandler.hasCrashedLastRun() || !mSettings.isCrashCheckEnabled() || GuiTests.areRunning()) {
            return;
        }
        Optional<KnownError> knownError = mCrashHandler.getKnownError();
        Alert alert = new Alert(Alert.AlertType.WARNING);
        alert.initOwner(mOwner);
        if (knownError.isPresent()) {
            LOGGER.info("Last run crashed with a known error: {}", knownError.get().getPattern());
            alert.setTitle(knownError.get().getTitle());
            alert.setHeaderText(knownError.get().getTitle());
            // Line breaks are made from <br> forms first, then any other tag is removed, because
            // the label shows plain text: "a<br/>b<b>c</b>" becomes "a", a line break, then "bc".
            alert.getDialogPane().setContent(wrapped(knownError.get().getMessage().replaceAll("<br\\s*/?>", "\n").replaceAll("<[^>]+>", "")));
        } else {
            LOGGER.info("Last run crashed");
            alert.setTitle("Crash Detected");
            alert.setHeaderText("It looks like the program did not exit cleanly last time it ran.");
            alert.getDialogPane().setContent(wrapped("The logs (" + mLogsName + ") hold the details of what happened."));
        }
        alert.showAndWait();
    }

    private static Label wrapped(String text) {
        // Wrapping lets long text fit the dialog's width instead of being cut off on one line.
        Label label = new Label(text);
        label.setWrapText(true);
        return label;
    }
}
