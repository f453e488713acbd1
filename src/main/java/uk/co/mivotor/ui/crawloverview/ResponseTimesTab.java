/*
 * Crawl overview tab showing response time buckets as a table, with an average label under it and
 * a bar chart below, all fed from the ResultsManager's stats. Instances come only from create,
 * which lays out the nodes, wraps them in a Tab and attaches it. refresh updates the table, the
 * average and the chart in turn. reload clears the table rows before delegating.
 */
package uk.co.mivotor.ui.crawloverview;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import seo.spider.results.ResultsManager;

class ResponseTimesTab extends BaseTab {

  /**
   * Always two decimals, so 1.5 formats as "1.50".
   */
  private static final NumberFormat averageFormat = new DecimalFormat("0.00");

  private final ResponseTimeTable responseTable;
  private final Label averageLabel;
  private final StatsBarChart responseChart;

  private ResponseTimesTab(final ResultsManager spiderResults) {
    super(spiderResults);

    responseTable = new ResponseTimeTable(spiderResults::getStats);
    averageLabel = new Label("Average Response Time: ");
    responseChart = new StatsBarChart("Response Times",
        new SingleKeyStatsSource(() -> spiderResults.getStats().getResponseTimes()),
        i -> (i == 10) ? (i + "+") : (i + " - " + (i + 1)));
  }

  public static ResponseTimesTab create(final ResultsManager spiderResults) {
    final ResponseTimesTab result = new ResponseTimesTab(spiderResults);

    final BorderPane searchPart = new BorderPane();
    searchPart.setCenter(result.responseTable.getNode());
    searchPart.setBottom(result.averageLabel);

    final VBox container = new VBox();
    container.getChildren().add(searchPart);
    container.getChildren().add(result.responseChart.getNode());
    // Lets the chart take the spare vertical space while the table keeps its own height.
    VBox.setVgrow(result.responseChart.getNode(), Priority.ALWAYS);

    final Tab tab = new Tab("Response Times", container);
    result.attachTab(tab);
    result.getTab().setId("response_times_tab");
    return result;
  }

  Tab getTab() {
    return tab;
  }

  @Override
  public void reload() {
    // Clearing first makes the next refreshItems append every row anew instead of updating old
    // ones.
    responseTable.clearItems();
    super.reload();
  }

  private void updateAverageLabel() {
    // Divides by 1000 as a float, so 1234 becomes 1.234 and is shown as "1.23 secs".
    final float averageSeconds = (float) results.getStats().getResponseTimes()
        .getAverageResponseTime() / 1000;
    averageLabel.setText("Average Response Time: " + averageFormat.format(averageSeconds) + " secs");
  }

  @Override
  protected void refresh() {
    responseTable.refreshItems();
    updateAverageLabel();
    responseChart.updateValues();
  }
}
