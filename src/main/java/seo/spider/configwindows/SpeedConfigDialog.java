/*
 * Builds the crawl speed dialog: a thread-count spinner, plus a checkbox that turns on a
 * URLs-per-second limit and a spinner holding that limit. Every control writes straight into the
 * crawl or performance config as it changes, with no separate apply step. When the superclass
 * reports the panel as not editable, a licence message goes on top and all inputs are disabled.
 * updateSpinnerState() keeps the rate spinner enabled only while the panel is editable and the
 * limit box is checked.
 */
package seo.spider.configwindows;

import javafx.beans.InvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.Tooltip;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.TextFlow;
import javafx.stage.Window;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.config.SpiderPerformanceConfig;
import seo.spider.ui.UIStateCoordinator;

import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.ui.JavaFxIds;
import uk.co.mivotor.utils.ui.javafx.dialogs.Dialog;
import uk.co.mivotor.utils.ui.javafx.util.SpinnerUtils;

public class SpeedConfigDialog extends LicensedConfigPanel {
  private final SpiderCrawlConfig crawlConfig;
  private final SpiderPerformanceConfig performanceConfig;

  private CheckBox maxUrlPerSecondCheckBox;
  private Spinner<Double> maxUrlPerSecondSpinner;

  private SpeedConfigDialog(SpiderConfig spiderConfig, UIStateCoordinator coordinator) {
    super(spiderConfig.isFullVersion(), coordinator);
    crawlConfig = spiderConfig.getCrawlConfig();
    performanceConfig = spiderConfig.getPerformanceConfig();
  }

  public static void show(Window owner, SpiderConfig spiderConfig, UIStateCoordinator coordinator) {
    Dialog.show(
        owner,
        "Spider Speed Configuration",
        new SpeedConfigDialog(spiderConfig, coordinator).buildContent()
    );
  }

  private Node buildContent() {
    BorderPane content = new BorderPane();

    if (!isEditable()) {
      // Which message is shown depends on isLicenceRequired(): the active-licence label when it is
      // true, the plain licence label otherwise.
      TextFlow licenceLabel = isLicenceRequired() ? createActiveLicenceLabel() : createLicenceLabel();
      licenceLabel.setPadding(new Insets(0, 0, 10, 0));
      content.setTop(licenceLabel);
    }

    GridPane pane = new GridPane();
    pane.setVgap(10);
    content.setCenter(pane);

    // Thread controls fill row 0 and speed controls rows 1 and 2; updateSpinnerState() must come
    // after addSpeedControls(), since it reads the checkbox and spinner that method creates.
    addThreadControls(pane);
    addSpeedControls(pane);
    updateSpinnerState();

    return content;
  }

  private void addSpeedControls(GridPane pane) {
    maxUrlPerSecondCheckBox = new CheckBox(UiStrings.getConfigurationSpeedLimitUrlsPerSecond());
    Tooltip maxUrlSpeedTooltip = new Tooltip("This will attempt to limit how many pages are processed per second by the SEO" +
        "\nSpider. This can be useful if you're crawling a site with a rate limit");
    maxUrlPerSecondCheckBox.setTooltip(maxUrlSpeedTooltip);
    JavaFxIds.setIdFromUserFacingString(maxUrlPerSecondCheckBox);
    maxUrlPerSecondCheckBox.setSelected(performanceConfig.getLimitPerformance());
    // Writes the new flag to config first, then re-evaluates the spinner so unticking the box
    // disables it straight away.
    maxUrlPerSecondCheckBox.selectedProperty().addListener((InvalidationListener) observable -> {
      performanceConfig.setLimitPerformance(maxUrlPerSecondCheckBox.isSelected());
      updateSpinnerState();
    });
    maxUrlPerSecondCheckBox.setDisable(!isEditable());

    pane.add(maxUrlPerSecondCheckBox, 0, 1);

    // The range is 0.1 to 10,000,000 URL/s in steps of 0.1, starting from the configured rate.
    maxUrlPerSecondSpinner = new Spinner<>(0.1, 10000000, performanceConfig.getUrlRequestsPerSecond(), 0.1);
    maxUrlPerSecondSpinner.setId("config_speed_max_url_per_second_spinner");
    maxUrlPerSecondSpinner.setTooltip(maxUrlSpeedTooltip);
    SpinnerUtils.makeDoubleEditable(maxUrlPerSecondSpinner);
    // Provisional; updateSpinnerState() overrides this once the checkbox state is known.
    maxUrlPerSecondSpinner.setDisable(!isEditable());
    // Each value change is written to the performance config immediately.
    maxUrlPerSecondSpinner.valueProperty().addListener((ChangeListener<Double>) (observable, oldValue, newValue) -> {
      performanceConfig.setUrlRequestsPerSecond(newValue);
    });

    Label maxUrlSecondLabel = new Label("Max URL/s");
    maxUrlSecondLabel.setTooltip(maxUrlSpeedTooltip);
    maxUrlSecondLabel.setDisable(!isEditable());

    pane.add(maxUrlSecondLabel, 0, 2);
    pane.add(maxUrlPerSecondSpinner, 1, 2);
  }

  private void addThreadControls(GridPane pane) {
    // Allows 1 to 200 concurrent threads in steps of 1, starting from the configured maximum.
    Spinner<Integer> maximumThreadSpinner = new Spinner<>(1, 200, crawlConfig.getMaxThreads(), 1);
    Tooltip maxThreadTooltip = new Tooltip("This will set how many pages the Spider can crawl concurrently. More threads will" +
        "\npotentially be faster, but it's harder on the webserver and it uses more memory");
    maximumThreadSpinner.setTooltip(maxThreadTooltip);
    maximumThreadSpinner.setId("config_speed_max_threads");
    SpinnerUtils.makeIntegerEditable(maximumThreadSpinner);
    maximumThreadSpinner.setDisable(!isEditable());
    maximumThreadSpinner.valueProperty().addListener((InvalidationListener) observable -> {
      crawlConfig.setMaxThreads(maximumThreadSpinner.getValue());
    });

    Label maxThreadLabel = new Label("Max Threads");
    maxThreadLabel.setTooltip(maxThreadTooltip);
    maxThreadLabel.setDisable(!isEditable());

    pane.add(maxThreadLabel, 0, 0);
    pane.add(maximumThreadSpinner, 1, 0);
  }

  private void updateSpinnerState() {
    // Example: an editable panel with the box unticked gives enabled = false, so the spinner is
    // disabled; ticking the box re-enables the spinner without touching the stored rate.
    boolean enabled = maxUrlPerSecondCheckBox.isSelected() && isEditable();
    maxUrlPerSecondSpinner.setDisable(!enabled);
  }

}
