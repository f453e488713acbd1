/*
 * Keeps one Stage that is built lazily and then reused. Its message label, bar, percentage label
 * and optional Cancel button are held in fields, created on the first show or setExtendedInfo
 * call. The public methods route their work through onFx, which runs it at once on the JavaFX
 * thread or queues it with Platform.runLater. The closed flag is set by close and cleared by show,
 * and it stops late updateProgress calls from touching a hidden window. Cancelling goes through
 * cancel, which disables the button and calls the Cancellable.
 */
package uk.co.mivotor.utils.ui.javafx.dialogs.progress;

import java.util.EnumSet;
import java.util.Set;

import javafx.application.Platform;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.utils.Cancellable;
import uk.co.mivotor.utils.utils.Progress;

/**
 * A small modal window with a message and a progress bar, shown while work runs. It may have a
 * Cancel button (CANCELLABLE), a percentage (DETERMINATE) and room for extra content below
 * (EXTENDED_INFO). The user cannot close it except by cancelling. Every method may be called from
 * any thread; the window is handled on the JavaFX thread.
 */
public class ProgressDialog {

    private static final Logger LOGGER = LogManager.getLogger(ProgressDialog.class);
    private static final double WIDTH = 380;

    /** What the dialog offers beside the message and bar. */
    public enum DialogBehaviour {
        CANCELLABLE,
        DETERMINATE,
        EXTENDED_INFO
    }

    private final Window owner;
    private final Set<DialogBehaviour> behaviours;
    private String title;
    private Cancellable cancellable;
    private Stage stage;
    private Label messageLabel;
    private Label percentLabel;
    private ProgressBar progressBar;
    private Button cancelButton;
    private StackPane extendedInfoPane;
    private boolean closed;

    public ProgressDialog(Window owner, String title, DialogBehaviour... behaviours) {
        this.owner = owner;
        this.title = title;
        // EnumSet.of(first, rest) needs one element apart from the array, so an empty argument
        // list takes noneOf instead. Repeating behaviours[0] inside the array is harmless, since a
        // set keeps one copy.
        this.behaviours = behaviours.length == 0 ? EnumSet.noneOf(DialogBehaviour.class) : EnumSet.of(behaviours[0], behaviours);
    }

    public void setTitle(String title) {
        this.title = title;
        // The field keeps the new title too, so a stage built later picks it up.
        onFx(() -> {
            if (stage != null) {
                stage.setTitle(title);
            }
        });
    }

    /** What the Cancel button (and the window's close box) runs. */
    public void setCancellable(Cancellable cancellable) {
        this.cancellable = cancellable;
    }

    /** Shows the dialog (or, when it is already showing, updates it). */
    public void show(Progress progress) {
        onFx(() -> {
            // Reopens a closed dialog, so that updateProgress applies again.
            closed = false;
            if (stage == null) {
                stage = createStage();
            }
            apply(progress);
            if (!stage.isShowing()) {
                // Re-enables Cancel, which cancel() disabled, whenever a hidden stage is shown
                // again.
                if (cancelButton != null) {
                    cancelButton.setDisable(false);
                }
                stage.show();
                stage.toFront();
            }
        });
    }

    public void updateProgress(Progress progress) {
        onFx(() -> {
            // Updates that arrive before the first show or after close are dropped.
            if (stage != null && !closed) {
                apply(progress);
            }
        });
    }

    /** Puts a node in the extended information area (EXTENDED_INFO dialogs). */
    public void setExtendedInfo(Node info) {
        onFx(() -> {
            if (stage == null) {
                stage = createStage();
            }
            // The stage is built first because the pane exists only after createStage. Making the
            // pane managed as well as visible lets it take layout space, and sizeToScene then
            // grows the window to fit.
            extendedInfoPane.getChildren().setAll(info);
            extendedInfoPane.setVisible(true);
            extendedInfoPane.setManaged(true);
            stage.sizeToScene();
        });
    }

    public void close() {
        onFx(() -> {
            closed = true;
            if (stage != null) {
                stage.hide();
            }
        });
    }

    public boolean isShowing() {
        return stage != null && stage.isShowing();
    }

    private void apply(Progress progress) {
        if (progress == null) {
            return;
        }
        messageLabel.setText(progress.getMessage());
        if (progress.isIndeterminate()) {
            progressBar.setProgress(ProgressBar.INDETERMINATE_PROGRESS);
            percentLabel.setText("");
        } else {
            // Clamps to 0..1 before display: 1.234 shows a full bar and 100%, -0.5 shows 0%, and
            // 0.456 rounds to 46%.
            double value = Math.max(0, Math.min(1, progress.getProgress()));
            progressBar.setProgress(value);
            percentLabel.setText(Math.round(value * 100) + "%");
        }
    }

    private Stage createStage() {
        Stage newStage = new Stage(StageStyle.UTILITY);
        if (owner != null) {
            // With an owner only that window is blocked; without one the whole application is.
            newStage.initOwner(owner);
            newStage.initModality(Modality.WINDOW_MODAL);
        } else {
            newStage.initModality(Modality.APPLICATION_MODAL);
        }
        newStage.setTitle(title);
        newStage.setResizable(false);

        messageLabel = new Label();
        messageLabel.setWrapText(true);
        progressBar = new ProgressBar(ProgressBar.INDETERMINATE_PROGRESS);
        progressBar.setMaxWidth(Double.MAX_VALUE);
        percentLabel = new Label();
        percentLabel.setMinWidth(40);
        percentLabel.setAlignment(Pos.CENTER_RIGHT);
        HBox barRow = new HBox(8, progressBar);
        HBox.setHgrow(progressBar, javafx.scene.layout.Priority.ALWAYS);
        // The percentage label is always created, so apply can always set its text, but only
        // DETERMINATE dialogs place it in the row.
        if (behaviours.contains(DialogBehaviour.DETERMINATE)) {
            barRow.getChildren().add(percentLabel);
        }
        barRow.setAlignment(Pos.CENTER_LEFT);

        extendedInfoPane = new StackPane();
        // Hidden and unmanaged, so it takes no room until setExtendedInfo fills it.
        extendedInfoPane.setVisible(false);
        extendedInfoPane.setManaged(false);

        VBox root = new VBox(10, messageLabel, barRow, extendedInfoPane);
        root.setPadding(new Insets(15));
        root.setPrefWidth(WIDTH);

        if (behaviours.contains(DialogBehaviour.CANCELLABLE)) {
            cancelButton = new Button("Cancel");
            // setCancelButton makes the Escape key press this button.
            cancelButton.setCancelButton(true);
            cancelButton.setOnAction(event -> cancel());
            HBox buttons = new HBox(cancelButton);
            buttons.setAlignment(Pos.CENTER_RIGHT);
            root.getChildren().add(buttons);
        }

        newStage.setOnCloseRequest(event -> {
            // Consuming the request keeps the window open in every case. For CANCELLABLE dialogs
            // the close box acts as Cancel, and the window stays up until close() is called.
            event.consume();
            if (behaviours.contains(DialogBehaviour.CANCELLABLE)) {
                cancel();
            }
        });
        newStage.setScene(new Scene(root));
        return newStage;
    }

    private void cancel() {
        // The button is disabled first, so a second press does nothing even when there is no
        // Cancellable to call.
        if (cancelButton != null) {
            cancelButton.setDisable(true);
        }
        if (cancellable == null) {
            LOGGER.warn("Cancel pressed on \"{}\" with nothing to cancel", title);
            return;
        }
        LOGGER.info("User cancelled \"{}\"", title);
        cancellable.cancel();
    }

    private static void onFx(Runnable work) {
        if (Platform.isFxApplicationThread()) {
            work.run();
        } else {
            Platform.runLater(work);
        }
    }
}
