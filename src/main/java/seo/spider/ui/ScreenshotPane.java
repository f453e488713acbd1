/*
 * Supplies the preview node, which shows the screenshot of one selected URL or one of several
 * placeholder panes. showSelection chooses what to show. For a single record, a load task is
 * queued on a cancellable executor behind the loading pane if a screenshot can be taken; otherwise
 * the unavailable pane appears. Several records show the multiple pane. Every pane passes through
 * showPane, which substitutes the error pane unless the crawl is in render mode with screenshots
 * allowed. The selected field links the latest single selection to the save action, which copies
 * the stored screenshot file.
 */
package seo.spider.ui;

import java.io.File;
import java.io.IOException;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.Pane;
import javafx.stage.FileChooser;
import javafx.stage.Stage;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.controlsfx.glyphfont.FontAwesome;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ScreenshotStore;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.seospider.ui.image.ImageViewer;
import uk.co.mivotor.seospider.ui.table.PreviewProvider;
import uk.co.mivotor.utils.functional.Callback;
import uk.co.mivotor.utils.logging.UserEventLogger;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooser;
import uk.co.mivotor.utils.ui.javafx.dialogs.CheckedFileChooserFactory;
import uk.co.mivotor.utils.ui.javafx.dialogs.ErrorDialog;
import uk.co.mivotor.utils.ui.javafx.util.PlaceholderUtils;
import uk.co.mivotor.utils.utils.CancellableExecutor;

final class ScreenshotPane implements PreviewProvider<UrlRecord> {
  private static final Logger LOGGER = LogManager.getLogger(ScreenshotPane.class);
  /**
   * A single executor serves every load. Pending work is cancelled before each new request, so an
   * earlier selection's load does not compete with the current one.
   */
  private final CancellableExecutor executor = new CancellableExecutor("ImageLoadResize");
  /**
   * Package-private, as are redirectedPane and screenshot, so other classes in this package can
   * reach them directly.
   */
  final ImageViewer viewer = new ImageViewer();
  private final Stage stage;
  private final SpiderConfig config;
  private final BooleanProperty saveAvailable;
  private final Pane unavailablePane;
  private final Pane loadingPane;
  final Pane redirectedPane;
  private final Pane promptPane;
  private final Pane errorPane;
  private final Pane multiplePane;
  /**
   * The latest single selection. saveScreenshot reads it, so it must be set before the save button
   * is used.
   */
  private UrlRecord selected;
  Image screenshot;

  public ScreenshotPane(Stage windowHandle, SpiderConfig newConfig) {
    stage = windowHandle;
    config = newConfig;
    // addSaveButton wires the save action and returns the property that enables or disables that
    // button.
    saveAvailable = viewer.addSaveButton(this::saveScreenshot);
    promptPane =
        PlaceholderUtils.createPlaceholder(
                FontAwesome.Glyph.IMAGE, "Click on url to display screenshot")
            .getPane();
    unavailablePane =
        PlaceholderUtils.createPlaceholder(
                FontAwesome.Glyph.IMAGE, "No Screenshot available.\n(Only for internal HTML 2xx pages)")
            .getPane();
    loadingPane =
        PlaceholderUtils.createPlaceholder(
                FontAwesome.Glyph.IMAGE, "Loading\nPlease Wait...")
            .getPane();
    redirectedPane =
        PlaceholderUtils.createPlaceholder(
                FontAwesome.Glyph.IMAGE,
                "No Screenshot available.\n(Page redirected either by JavaScript or Meta Refresh)")
            .getPane();
    errorPane =
        PlaceholderUtils.createPlaceholder(
                FontAwesome.Glyph.IMAGE,
                "No Screenshot available.\n(" + UiStrings.getDetailsTabRenderedPageEnableScreenshots() + ")")
            .getPane();
    multiplePane =
        PlaceholderUtils.createPlaceholder(FontAwesome.Glyph.IMAGE, "Multiple URLs selected")
            .getPane();
    // Starts on the prompt, or on the error pane when screenshots are off.
    showPrompt();
  }

  @Override
  public void onSelectionChanged(List<UrlRecord> elements) {}

  public void flush(Callback listener) {
    executor.flush(listener);
  }

  public void refresh() {
    showPrompt();
  }

  @Override
  public Node getPreviewNode() {
    return viewer.getView();
  }

  @Override
  public int getPreviewWidth() {
    return 40;
  }

  void showSelection(List<UrlRecord> elements) {
    // When screenshots are disabled, or the list is empty, the current pane stays as it is.
    if (isScreenshotEnabled() && elements.size() == 1) {
      selected = elements.get(0);
      // Cancels any earlier load before starting the new selection.
      executor.cancel();
      if (ScreenshotStore.canTakeScreenshot((PageData) selected)) {
        LOGGER.debug(() -> selected.getEncodedUrl() + " is screenshotable, requesting load");
        showLoading();
        // The executor receives a supplier that builds the load task for this pane and the
        // selected record.
        executor.execute(() -> new ScreenshotLoadTask(this, selected));
        saveAvailable.set(false);
      } else {
        LOGGER.debug(() -> selected.getEncodedUrl() + " is not screenshotable");
        showUnavailable();
        saveAvailable.set(true);
      }
    } else if (isScreenshotEnabled() && elements.size() > 1) {
      // Cancels any earlier single-record load so it does not replace the multiple pane.
      executor.cancel();
      showMultiple();
    }
  }

  private void showPrompt() {
    showPane(promptPane);
  }

  private void showUnavailable() {
    showPane(unavailablePane);
  }

  private void showLoading() {
    showPane(loadingPane);
  }

  private void showMultiple() {
    showPane(multiplePane);
  }

  // Shows the error pane instead whenever screenshots are not being captured.
  private void showPane(Pane pane) {
    // For example, in render mode with screenshots off, a request for the loading pane shows
    // errorPane instead.
    Pane interiorPane = isScreenshotMode() ? pane : errorPane;
    viewer.setContent(interiorPane);
  }

  private boolean isScreenshotMode() {
    return config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER
        && config.getCrawlConfig().getAllowRenderScreenShots();
  }

  private void saveScreenshot() {
    CheckedFileChooser fileChooser = CheckedFileChooserFactory.create();
    fileChooser.getExtensionFilters().clear();
    fileChooser
        .getExtensionFilters()
        .add(new FileChooser.ExtensionFilter("JPG File", "*.jpg"));
    fileChooser.setInitialFileName("screenshot");
    // Null when the user dismisses the dialog, in which case nothing is saved.
    File file = fileChooser.showSaveDialog(stage);
    if (file != null) {
      // The file comes from the selected record's crawl store. If it returns null, the save ends
      // silently.
      File src = selected.getCrawlContext().getScreenshotStore().getScreenshotFile(selected);
      if (src != null) {
        try {
          UserEventLogger.logUserClick("saveScreenshot src=" + src + ", dest=" + file);
          // The user event is logged before the copy. An IOException is logged and reported in a
          // blocking error dialog on the stage.
          FileUtils.copyFile(src, file);
        } catch (IOException e) {
          LOGGER.error("Failed to save screenshot " + e, e);
          ErrorDialog.showAndWait(
              stage, "File Save Failed", "Failed to save screenshot. " + e);
        }
      }
    }
  }

  private boolean isScreenshotEnabled() {
    return config.getCrawlConfig().getAllowRenderScreenShots()
        && config.getCrawlConfig().getCrawlerMode() == CrawlerMode.RENDER;
  }
}
