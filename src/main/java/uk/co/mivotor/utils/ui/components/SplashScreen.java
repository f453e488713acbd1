package uk.co.mivotor.utils.ui.components;

import javafx.application.Preloader;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

/**
 * The start up splash: the splash image with a progress bar and the current step below. It is the
 * JavaFX preloader of the application: {@link #init} names it before the application is launched,
 * the application reports its steps with {@link ProgressNotification}s and closes it with a
 * {@link CloseSplashNotification}.
 */
public class SplashScreen extends Preloader {

    private static volatile String imageUrl;
    private static volatile String stylesheet;
    private static volatile Stage splashStage;

    private ProgressBar progressBar;
    private Label messageLabel;

    /** Closes the splash. */
    public static class CloseSplashNotification implements PreloaderNotification {
    }

    /** A start up step: the fraction done (negative when unknown) and what is happening. */
    public static class ProgressNotification implements PreloaderNotification {
        private final double progress;
        private final String message;

        public ProgressNotification(double progress, String message) {
            this.progress = progress;
            this.message = message;
        }

        public double getProgress() {
            return progress;
        }

        public String getMessage() {
            return message;
        }
    }

    /**
     * Names the splash image and style sheet, and this class as the preloader of the application
     * launched next.
     */
    public static void init(String splashImageUrl, String stylesheetResource) {
        imageUrl = splashImageUrl;
        stylesheet = stylesheetResource;
        System.setProperty("javafx.preloader", SplashScreen.class.getName());
    }

    /** The splash window (an owner for dialogs shown during start up), or null before it shows. */
    public static Stage getStage() {
        return splashStage;
    }

    @Override
    public void start(Stage stage) {
        progressBar = new ProgressBar(ProgressBar.INDETERMINATE_PROGRESS);
        progressBar.setMaxWidth(Double.MAX_VALUE);
        progressBar.getStyleClass().add("splash-progress");
        messageLabel = new Label();
        VBox root = new VBox(8);
        if (imageUrl != null) {
            root.getChildren().add(new ImageView(new Image(imageUrl)));
        }
        VBox status = new VBox(4, progressBar, messageLabel);
        status.setPadding(new Insets(0, 10, 10, 10));
        root.getChildren().add(status);
        root.setAlignment(Pos.CENTER);
        Scene scene = new Scene(root);
        if (stylesheet != null && SplashScreen.class.getResource(stylesheet) != null) {
            scene.getStylesheets().add(SplashScreen.class.getResource(stylesheet).toExternalForm());
        }
        stage.initStyle(StageStyle.UNDECORATED);
        stage.setScene(scene);
        stage.centerOnScreen();
        stage.show();
        splashStage = stage;
    }

    @Override
    public void handleApplicationNotification(PreloaderNotification notification) {
        if (notification instanceof ProgressNotification progress) {
            if (progressBar != null) {
                progressBar.setProgress(progress.getProgress() < 0 ? ProgressBar.INDETERMINATE_PROGRESS
                        : Math.min(1.0, progress.getProgress()));
                messageLabel.setText(progress.getMessage());
            }
        } else if (notification instanceof CloseSplashNotification && splashStage != null) {
            splashStage.hide();
        }
    }

    @Override
    public boolean handleErrorNotification(ErrorNotification notification) {
        if (splashStage != null) {
            splashStage.hide();
        }
        return false;
    }
}
