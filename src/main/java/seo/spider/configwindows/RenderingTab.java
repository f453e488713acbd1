/*
 * Builds the crawler-mode settings: a mode drop-down, plus a bordered block of rendering options
 * that is shown only while the mode is RENDER. The block holds screenshots, AJAX timeout, window
 * size, rotation and a scaled preview of the window. Each control writes straight into
 * crawlConfig, and a change to window size or rotation redraws the preview through updateSample.
 * When RENDER is picked while CdpLauncher reports it unavailable, the mode is not stored directly.
 * Instead the drop-down is reset, and, when coming from another mode, a dialog gives the reason
 * with a button to the rendering help.
 */
package seo.spider.configwindows;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javafx.embed.swing.SwingFXUtils;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import org.controlsfx.tools.Borders;

import seo.spider.config.CrawlerMode;
import seo.spider.config.RenderWindowSize;
import seo.spider.config.SpiderConfig;
import seo.spider.spider.browser.BrowserEngineInitializer;
import seo.spider.spider.pagerenderer.devtools.CdpLauncher;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.components.DropDown;
import uk.co.mivotor.utils.utils.BooleanWithReason;
import uk.co.mivotor.utils.utils.Translatable;

final class RenderingTab extends ScrollConfigPanel {

  private Window window;
  /**
   * The rendering-options block; its visibility follows whether the mode is RENDER.
   */
  private Node renderSample;
  /**
   * Created inside buildRenderingPane; updateSample replaces its content on each change.
   */
  private BorderPane samplePane;

  RenderingTab(Window window, SpiderConfig spiderConfig, UIStateCoordinator uiStateCoordinator) {
    super(UiStrings.getCrawlerModeName(), spiderConfig, uiStateCoordinator);
    this.window = window;
  }

  @Override
  List<Node> createControls() {
    // Built before the mode row and before updateSample, because updateSample needs samplePane and
    // onRenderModeChanged needs renderSample.
    renderSample = buildRenderingPane();
    renderSample.setVisible(crawlConfig.getCrawlerMode() == CrawlerMode.RENDER);

    updateSample();

    return Arrays.asList(buildRenderModeRow(), renderSample);
  }

  private Node buildRenderingPane() {
    GridPane gridPane = new GridPane();
    gridPane.setHgap(10);
    gridPane.setVgap(10);

    // Created first so the preview slot exists for updateSample, although it sits in grid row 3.
    // Rows 0 to 2 hold the screenshot option, the timeout and the window size.
    samplePane = createSamplePane(gridPane);

    addTimeoutSpinner(gridPane);
    addWindowSizeRow(gridPane);
    addScreenshotOption(gridPane);

    return Borders.wrap(gridPane)
        .lineBorder()
        .buildAll();
  }

  private CheckBox createJavaScriptCheckBox() {
    // Toggles the render-window-rotate flag and redraws the preview after storing it.
    return createCheckBox(
        UiStrings.getRenderWindowRotate(),
        UiStrings.getRenderWindowRotateTooltip(),
        crawlConfig.getRenderWindowRotate(),
        value -> {
          crawlConfig.setRenderWindowRotate(value);
          updateSample();
        });
  }

  private Pane buildRenderModeRow() {
    DropDown<CrawlerMode> dropDown = new DropDown<>(Arrays.asList(CrawlerMode.values()), Translatable::getLocalizedName);
    dropDown.setTooltip(UiStrings.getCrawlerModeToolTip());
    dropDown.setOnAction(mode -> onRenderModeChanged(mode, dropDown));
    dropDown.setSelectedItem(crawlConfig.getCrawlerMode());
    dropDown.setId("config_spider_rendering_tab_render_mode");

    return createRow(new Label(UiStrings.getCrawlerModeName()), dropDown.getNode());
  }

  private void addTimeoutSpinner(GridPane gridPane) {
    // The config keeps milliseconds, but the spinner shows whole seconds from 1 to 300.
    // millisToSeconds truncates, so 4500 ms shows as 4, and each change is stored back as seconds
    // times 1000.
    Spinner<Integer> spinner = createSpinner(
        UiStrings.getConfigurationSpiderRenderingAjaxTimeout(),
        millisToSeconds(crawlConfig.getAjaxTimeoutMillis()),
        1,
        300,
        isLicenceRequired(),
        UiStrings.getCrawlerModeAjaxTimeoutTooltip(), (obs, oldValue, newValue) ->
        crawlConfig.setAjaxTimeoutMillis(toMillis(newValue)));
    spinner.setMaxWidth(Double.MAX_VALUE);
    gridPane.add(new Label(UiStrings.getConfigurationSpiderRenderingAjaxTimeout()), 0, 1);
    gridPane.add(spinner, 1, 1);
  }

  private void addScreenshotOption(GridPane gridPane) {
    // Spans four columns across the top row, above the timeout and size rows.
    gridPane.add(
        createCheckBox(
            "Enable Rendered Page Screenshots",
            "When ticked, the SEO Spider will capture screenshots of rendered pages. These can be\n"
            + "seen in the 'Rendered Page' details tab",
            crawlConfig.getAllowRenderScreenShots(),
            crawlConfig::setAllowRenderScreenShots),
        0, 0, 4, 1);
  }

  private void addWindowSizeRow(GridPane gridPane) {
    RenderWindowSize windowSize = crawlConfig.getRenderWindowSizeData();
    CheckBox javaScriptCheckBox = createJavaScriptCheckBox();

    DropDown<RenderWindowSize> windowSizeDropDown = createRenderDropDown(
        RenderWindowSize.values(),
        windowSize,
        UiStrings.getRenderWindowSizeToolTip(),
        this::onWindowSizeChanged);

    gridPane.add(new Label(UiStrings.getRenderWindowSizeName()), 0, 2);
    gridPane.add(windowSizeDropDown.getNode(), 1, 2);
    gridPane.add(javaScriptCheckBox, 2, 2);
  }

  private static BorderPane createSamplePane(GridPane gridPane) {
    BorderPane samplePane = new BorderPane();
    gridPane.add(new Label("Sample"), 0, 3);
    gridPane.add(samplePane, 1, 3);
    return samplePane;
  }

  private <T extends Translatable> DropDown<T> createRenderDropDown(
      T[] values, T selected, String toolTip, Consumer<T> consumer) {
    return createDropDown(values, selected, toolTip, isLicenceRequired(), consumer);
  }

  private void onRenderModeChanged(
      CrawlerMode mode, DropDown<CrawlerMode> dropDown) {

    // RENDER is refused when CdpLauncher is not available. If the config already holds RENDER, the
    // drop-down falls back to STANDARD. Otherwise it returns to the previous mode, and the licence
    // check may open a help dialog. In neither case does this branch write the mode itself.
    if (mode == CrawlerMode.RENDER
        && !CdpLauncher.isAvailable()) {
      CrawlerMode previousMode = crawlConfig.getCrawlerMode();
      if (previousMode == CrawlerMode.RENDER) {
        dropDown.setSelectedItem(CrawlerMode.STANDARD);
      } else {
        dropDown.setSelectedItem(previousMode);
        checkRenderingLicence();
      }
    } else {
      crawlConfig.setCrawlerMode(mode);
      // Reads the mode back from the config rather than the argument, so visibility follows what
      // was stored.
      renderSample.setVisible(crawlConfig.getCrawlerMode() == CrawlerMode.RENDER);
    }
  }

  private void checkRenderingLicence() {
    BooleanWithReason renderingLicence = BrowserEngineInitializer.checkRendering(
        settings.getSystemConfig().getEmbeddedBrowserConfig());
    // Only a false result opens the dialog; its text is the reason from the check, and its extra
    // button opens the rendering help page.
    if (renderingLicence.isFalse()) {
      HelpPromptDialog.show(window, renderingLicence.getReason());
    }
  }

  private void onWindowSizeChanged(RenderWindowSize value) {
    crawlConfig.setRenderWindowSizeData(value);
    updateSample();
  }

  private long toMillis(long seconds) {
    return TimeUnit.SECONDS.toMillis(seconds);
  }

  private int millisToSeconds(long value) {
    // TimeUnit conversion truncates toward zero before the cast to int.
    return (int) TimeUnit.MILLISECONDS.toSeconds(value);
  }

  private void updateSample() {
    // Drops the previous preview before a new one is drawn.
    samplePane.getChildren().clear();
    String label = " (" + crawlConfig.getRenderWindowSize().width + "x"
                   + crawlConfig.getRenderWindowSize().height + ")";

    // The preview box is 180 by 180 pixels; fitDimension scales the window size into it.
    Dimension outerSize = new Dimension(180, 180);
    Dimension size = fitDimension(crawlConfig.getRenderWindowSize(), outerSize);
    BufferedImage bufferedImage = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
    Graphics g = bufferedImage.getGraphics();
    g.setColor(Color.GRAY);
    g.fillRect(0, 0, size.width, size.height);
    // A gray fill under a white fill inset by one pixel leaves a one-pixel gray outline.
    int borderSize = 1;
    g.setColor(Color.WHITE);
    g.fillRect(borderSize, borderSize, size.width - 2 * borderSize, size.height - 2 * borderSize);

    // The size label sits on top of the image in a StackPane.
    StackPane stackPane = new StackPane(new ImageView(SwingFXUtils.toFXImage(bufferedImage, null)), new Label(label));
    stackPane.setId("render-sample");

    samplePane.setCenter(stackPane);
  }

  // Scales the size down to fit within the outer size, keeping the aspect ratio.
  private static Dimension fitDimension(Dimension size, Dimension outerSize) {
    int w = size.width;
    int h = size.height;
    int pw = outerSize.width;
    int ph = outerSize.height;

    int fittedWidth = w;
    int fittedHeight = h;

    // Width is capped first, then height, each time scaling the other side by integer division. A
    // 1366x768 window becomes 180x101, since 180*768/1366 is 101.2. A 375x812 window first becomes
    // 180x389; the height cap then gives 83x180. Sizes that already fit are returned unchanged, so
    // nothing is enlarged.
    if (w > pw) {
      fittedWidth = pw;
      fittedHeight = (fittedWidth * h) / w;
    }

    if (fittedHeight > ph) {
      fittedHeight = ph;
      fittedWidth = (fittedHeight * w) / h;
    }

    return new Dimension(fittedWidth, fittedHeight);
  }
}
