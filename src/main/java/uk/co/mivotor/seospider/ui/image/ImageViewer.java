/*
 * Shows an image in a zoomable, scrollable pane below a toolbar with zoom-out and zoom-in buttons
 * and a zoom label. Optional save buttons can be added to the toolbar. setImage and each zoom step
 * store their state in the package-private image and zoomPercent fields, then submit an
 * ImageScaleTask built with this viewer to a CancellableExecutor. showImageView puts a prepared
 * ImageView into the centre. setContent instead places any node there and clears the stored image.
 */
package uk.co.mivotor.seospider.ui.image;

import javafx.beans.property.BooleanProperty;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.ToolBar;
import javafx.scene.effect.DropShadow;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.PixelFormat;
import javafx.scene.image.PixelReader;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.ui.components.ComponentFactory;
import uk.co.mivotor.utils.ui.javafx.util.Padding;
import uk.co.mivotor.utils.ui.javafx.util.StyleUtils;
import uk.co.mivotor.utils.utils.CancellableExecutor;

public class ImageViewer {
    static final Logger LOGGER = LogManager.getLogger(ImageViewer.class);

    private final CancellableExecutor executor = new CancellableExecutor(ImageViewer.class.getName());

    private final Label zoomLabel = new Label();
    private final BorderPane borderPane = new BorderPane();
    /**
     * This initialiser calls createToolBar, which adds zoomLabel. It relies on zoomLabel being
     * declared and initialised above it.
     */
    private final ToolBar toolBar = createToolBar();

    /**
     * Zoom moves in steps of 10 between 10 and 200 percent, starting at 50.
     */
    int zoomPercent = 50;
    Image image = null;

    public ImageViewer() {
        updateZoomLabel();
        borderPane.setTop(toolBar);
    }

    public Node getView() {
        return borderPane;
    }

    public void flush(Callback done) {
        executor.flush(done);
    }

    /**
     * The button starts disabled. The caller gets its disable property to enable it once an image
     * can be saved, and each call adds one more button.
     */
    public BooleanProperty addSaveButton(Callback onSave) {
        Button saveButton = ComponentFactory.createToolbarButton(
                FontAwesome.Glyph.SAVE, "Save currently displayed image", event -> onSave.call());
        saveButton.setDisable(true);
        toolBar.getItems().add(saveButton);
        return saveButton.disableProperty();
    }

    /**
     * The image is stored before the task is submitted so that the task built from this viewer can
     * read it.
     */
    public void setImage(Image image) {
        this.image = image;
        executor.execute(() -> new ImageScaleTask(this));
    }

    /**
     * Clearing image separates arbitrary content from a displayed image. The field is left null
     * after this call.
     */
    public void setContent(Node content) {
        image = null;
        borderPane.setCenter(content);
    }

    private ToolBar createToolBar() {
        Button zoomOutButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.SEARCH_MINUS, "Zoom Out", event -> zoomOut());
        zoomOutButton.getStyleClass().add("left-pill");
        Button zoomInButton = ComponentFactory.createToolbarButton(FontAwesome.Glyph.SEARCH_PLUS, "Zoom In", event -> zoomIn());
        zoomInButton.getStyleClass().add("right-pill");
        HBox zoomControls = new HBox(zoomOutButton, zoomInButton);

        ToolBar toolBar = new ToolBar();
        toolBar.getItems().addAll(
                zoomControls,
                zoomLabel,
                new Separator(Orientation.VERTICAL),
                Padding.createHorizontalGlue()
        );

        return toolBar;
    }

    private void zoomOut() {
        if (zoomPercent != 10) {
            // Near the limit the step is clamped: 20 becomes 10. At 10 the guard skips everything,
            // so no rescale task is submitted.
            zoomPercent = Math.max(10, zoomPercent - 10);
            updateZoomLabel();
            executor.execute(() -> new ImageScaleTask(this));
        }
    }

    private void zoomIn() {
        // 190 becomes 200; at 200 further clicks do nothing.
        if (zoomPercent != 200) {
            zoomPercent = Math.min(200, zoomPercent + 10);
            updateZoomLabel();
            executor.execute(() -> new ImageScaleTask(this));
        }
    }

    private void updateZoomLabel() {
        zoomLabel.setText("Zoom: " + zoomPercent + "%");
    }

    void showImageView(ImageView imageView) {
        StackPane imagePane = new StackPane(imageView);
        // Capping the pane at the view's fit size keeps the stretched ScrollPane from enlarging
        // it. The drop shadow and checkerboard then hug the image while the outer StackPane
        // centres it.
        imagePane.setMaxHeight(imageView.getFitHeight());
        imagePane.setMaxWidth(imageView.getFitWidth());
        imagePane.setEffect(new DropShadow());

        if (needsCheckerboard(imageView)) {
            imagePane.setBackground(new Background(new BackgroundFill(
                    StyleUtils.createCheckerboard(), CornerRadii.EMPTY, Insets.EMPTY)));
        }

        StackPane centeringPane = new StackPane(imagePane);
        ScrollPane scrollPane = new ScrollPane(centeringPane);
        borderPane.setCenter(scrollPane);
        scrollPane.setFitToWidth(true);
        scrollPane.setFitToHeight(true);
    }

    private static boolean needsCheckerboard(ImageView imageView) {
        boolean needsChecker = false;

        Image image = imageView.getImage();
        if (image != null) {
            PixelReader pixelReader = image.getPixelReader();
            if (pixelReader != null) {
                // Any format other than BYTE_RGB, which has no alpha channel, gets a checkerboard
                // so transparent areas are visible. An image without a pixel reader gets none.
                needsChecker = pixelReader.getPixelFormat().getType() != PixelFormat.Type.BYTE_RGB;
            }
        }
        return needsChecker;
    }
}
