/*
 * Builds and keeps the row shown for one API source: a name, a progress bar, progress, error and
 * status labels, an icon and a settings button. The owning tab pushes changes in through
 * updateProgress, incrementErrors and updateStatus, and switches the settings button with
 * enableConfig and disableConfig around crawls. The error total lives only in errorCount and is
 * shown by refreshErrors. The icon is set only by onThemeChanged, so the image view stays empty
 * until a theme notification arrives.
 */
package uk.co.mivotor.ui.crawloverview;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressBar;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.stage.Window;

import org.controlsfx.glyphfont.FontAwesome.Glyph;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.ui.TabListener;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.theme.SpiderTheme;
import uk.co.mivotor.utils.ui.theme.SpiderThemeOption;
import uk.co.mivotor.utils.utils.Progress;

class ApiEntry implements TabListener {
    private final Window window;

    private final SpiderConfig config;

    private final ResultsManager results;

    private final ApiSource apiSource;

    private final ApiManager apiManager;

    private final UIStateCoordinator uiState;

    private final ProgressBar progressBar = new ProgressBar();

    private final VBox container = new VBox(2);

    private final Label nameLabel = new Label();

    private final Label progressLabel = new Label();

    private final Label errorsLabel = new Label("Errors: ");

    private final Label statusLabel = new Label();

    private final ImageView iconView = new ImageView();

    private final Button configButton;

    /**
     * Count of errors reported since construction or the last reset; it is incremented one at a
     * time and read only by refreshErrors.
     */
    private int errorCount;

    ApiEntry(ApiSource source, Window window, SpiderConfig config, ResultsManager results,
             ApiManager apiManager, UIStateCoordinator uiState) {
        this.window = window;
        this.config = config;
        this.results = results;
        this.apiManager = apiManager;
        this.uiState = uiState;

        container.setPadding(new Insets(5, 0, 5, 0));
        progressBar.setMaxWidth(Double.MAX_VALUE);
        progressBar.setPrefHeight(23);

        nameLabel.getStyleClass().add("sf-api-name");
        nameLabel.setText(source.getServiceName());

        // apiSource must be set before updateStatus below reads it; the config button's handler
        // reads it only later, when clicked.
        apiSource = source;
        configButton = createConfigButton();

        // Fills the labels with their start values so the row never appears with blank text:
        // status from the source, zero errors and zero progress.
        updateStatus();
        refreshErrors();
        updateProgress(new Progress(0, ""));

        layout();
    }

    /**
     * Class.getResource returns null when the file is missing under /api_icons/, so a missing icon
     * for the given theme fails here with a NullPointerException.
     */
    private Image loadIcon(ApiSource source, SpiderTheme theme) {
        return new Image(getClass().getResource("/api_icons/" + source.getIconFileName(theme)).toExternalForm());
    }

    Node getNode() {
        return container;
    }

    void reset() {
        updateProgress(new Progress(0, ""));
        errorCount = 0;
        refreshErrors();
    }

    /**
     * The label shows the whole-number percentage, while the bar is given the float form of the
     * same Progress.
     */
    void updateProgress(Progress progress) {
        progressLabel.setText("Progress: " + progress.getProgressAsInt() + "%");
        progressBar.setProgress(progress.getProgressAsFloat());
    }

    void incrementErrors() {
        errorCount++;
        refreshErrors();
    }

    /**
     * There are three states: a disabled source reads Disconnected, and an enabled one reads
     * Connected if isPersistent is true and No Credits otherwise.
     */
    void updateStatus() {
        String status;

        if (apiSource.isEnabled()) {
            if (apiSource.isPersistent()) {
                status = "Connected";
            } else {
                status = "No Credits";
            }
        } else {
            status = "Disconnected";
        }
        statusLabel.setText(status);
    }

    void enableConfig() {
        configButton.setDisable(false);
    }

    void disableConfig() {
        configButton.setDisable(true);
    }

    @Override
    public void onThemeChanged(SpiderThemeOption theme) {
        iconView.setImage(loadIcon(apiSource, theme.getTheme()));
    }

    private Button createConfigButton() {
        return ComponentFactory.createToolbarButton(Glyph.COG,
                "Open API configuration dialog",
                e -> openConfigDialog()
        );
    }

    /**
     * The icon sits on the left. To its right is a column holding the name, then the stretching
     * progress bar beside the settings button, then the progress, error and status labels spread
     * apart by glue.
     */
    private void layout() {
        HBox row1 = new HBox(3);
        row1.getChildren().addAll(
            progressLabel,
            Padding.createHorizontalGlue(),
            errorsLabel,
            Padding.createHorizontalGlue(),
            statusLabel
        );

        HBox row2 = new HBox(5);
        row2.getChildren().addAll(progressBar, configButton);

        HBox.setHgrow(progressBar, Priority.ALWAYS);

        VBox rightContainer = new VBox(4);
        rightContainer.getChildren().addAll(
            nameLabel,
            row2,
            row1
        );

        HBox view = new HBox(10);

        view.getChildren().addAll(
            iconView,
            rightContainer
        );

        HBox.setHgrow(rightContainer, Priority.ALWAYS);

        view.setAlignment(Pos.CENTER);

        container.getChildren().add(view);
    }

    private void refreshErrors() {
        errorsLabel.setText("Errors: " + errorCount);
    }

    /**
     * Opens the source's own settings panel, handing it the window and the shared crawl objects
     * given to the constructor.
     */
    private void openConfigDialog() {
        apiSource.getSettingsPanel().display(window, config, results, apiManager, uiState);
    }
}
