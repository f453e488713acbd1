/*
 * Builds a fixed-size horizontal strip of labelled progress bars: crawl is always shown, while API
 * and analysis appear only once made visible. Visibility is the state that counts, because
 * rebuildChildren re-creates the strip from it. So each visibility setter rebuilds, always in the
 * order crawl, API, analysis. Progress setters just pass values to the bars.
 */
package uk.co.mivotor.seospider.ui;

import javafx.scene.Node;
import javafx.scene.control.ProgressBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

import org.apache.commons.lang3.SystemUtils;

import uk.co.mivotor.utils.ui.javafx.util.ProgressBarUtils;

public class ProgressBarPanel {

  /**
   * 31 pixels on Windows, 32 elsewhere; used for the container and every bar.
   */
  private static final int barHeight = SystemUtils.IS_OS_WINDOWS ? 31 : 32;

  /**
   * Three pixels between bars.
   */
  private final HBox container = new HBox(3);

  private final ProgressBar crawlProgressBar = createProgressBar("spider_crawl_progress_bar");
  private final ProgressBar analysisProgressBar = createProgressBar("spider_analysis_progress_bar");
  private final ProgressBar apiProgressBar = createProgressBar("spider_api_progress_bar");

  public ProgressBarPanel() {
    container.setMinHeight(barHeight);
    container.setPrefHeight(barHeight);
    container.setMaxHeight(barHeight);

    // Width is fixed at 270, so the visible bars share it: with all three shown, two 3-pixel gaps
    // leave 264 pixels.
    container.setMinWidth(270);
    container.setPrefWidth(270);
    container.setMaxWidth(270);

    // API and analysis bars start hidden, so the first build shows only the crawl bar.
    analysisProgressBar.setVisible(false);
    apiProgressBar.setVisible(false);

    rebuildChildren();

    resetProgress();
  }

  public Node getContainer() {
    return container;
  }

  public void resetProgress() {
    crawlProgressBar.setProgress(0);
    analysisProgressBar.setProgress(0);
    apiProgressBar.setProgress(0);
  }

  public void setCrawlProgress(double progress) {
    crawlProgressBar.setProgress(progress);
  }

  public double getCrawlProgress() {
    return crawlProgressBar.getProgress();
  }

  public void setAnalysisProgress(double progress) {
    analysisProgressBar.setProgress(progress);
  }

  public double getAnalysisProgress() {
    return analysisProgressBar.getProgress();
  }

  public void setApiProgress(double progress) {
    apiProgressBar.setProgress(progress);
  }

  public void setAnalysisVisible(boolean inVisible) {
    analysisProgressBar.setVisible(inVisible);
    rebuildChildren();
  }

  public void setApiVisible(boolean inVisible) {
    apiProgressBar.setVisible(inVisible);
    rebuildChildren();
  }

  private void rebuildChildren() {
    // Hidden nodes still take space in an HBox, so the children are removed and only visible bars
    // are re-added.
    container.getChildren().clear();
    // What gets added is the wrapper returned by addProgressText, which carries the label, not the
    // bare bar.
    container.getChildren().add(ProgressBarUtils.addProgressText(crawlProgressBar, "Crawl"));

    if (apiProgressBar.isVisible()) {
      container.getChildren().add(ProgressBarUtils.addProgressText(apiProgressBar, "API"));
    }

    if (analysisProgressBar.isVisible()) {
      container.getChildren().add(ProgressBarUtils.addProgressText(analysisProgressBar, "Analysis"));
    }

    container.getChildren().forEach(child -> {
      // Every wrapper grows equally to fill the fixed width.
      HBox.setHgrow(child, Priority.ALWAYS);
    });
  }

  private static ProgressBar createProgressBar(String inID) {
    ProgressBar bar = new ProgressBar();
    bar.setPrefHeight(barHeight);
    // Without an unbounded maximum width the bar would not stretch with its wrapper.
    bar.setMaxWidth(Double.MAX_VALUE);
    bar.setId(inID);
    return bar;
  }

}
