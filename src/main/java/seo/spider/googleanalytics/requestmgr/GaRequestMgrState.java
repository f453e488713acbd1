/*
 * Base for the request manager's states: each state decides how an event changes the state through
 * the shared context, while shared helpers send a slice's current page, turn a response's rows
 * into per-URL metric records for the slice's reporter, and end a slice in FinishedState with full
 * progress.
 */
package seo.spider.googleanalytics.requestmgr;

import java.util.ArrayList;
import java.util.List;

import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.GaData;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GADimension;
import seo.spider.googleanalytics.metricitems.GAMetricItem;
import seo.spider.googleanalytics.metricitems.GaMetricItemFactory;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.utils.utils.Progress;

/**
 * A state of the GA request manager. Every event is ignored unless the state handles it, except
 * deauthorising, which returns any state to NotAuthorisedState. The helpers send a slice's next
 * request, turn a response's rows into URL metrics for the reporter, and finish a slice.
 */
public abstract class GaRequestMgrState {
  private static final Logger log = LogManager.getLogger(GaRequestMgrState.class);

  private final String name;
  protected final StateContext context;

  protected GaRequestMgrState(String name, StateContext context) {
    this.name = name;
    this.context = context;
  }

  public String getName() {
    return name;
  }

  public void onEnter() {
  }

  public void onExit() {
  }

  public boolean isAwaitingResponse() {
    return false;
  }

  public void onAuthorize(Analytics analytics) {
    log.debug("{}: authorise ignored", name);
  }

  public void onDeAuthorize() {
    // The check keeps an unauthorised manager from being replaced by a fresh copy of the same
    // state.
    if (!(this instanceof NotAuthorisedState)) {
      context.setState(new NotAuthorisedState(context));
    }
  }

  public void onStartRequesting(GAAccountConfig view, SpiderGAConfig config, String domainFilter,
      GAApiRequestObserver progressReporter) {
    log.debug("{}: start ignored", name);
  }

  public void onResumeRequesting(GAAccountConfig view, SpiderGAConfig config, String domainFilter,
      GAApiRequestObserver progressReporter) {
    log.debug("{}: resume ignored", name);
  }

  public void onPauseGetData() {
    log.debug("{}: pause ignored", name);
  }

  public void onClearGaData() {
    log.debug("{}: clear ignored", name);
  }

  public void onSpiderComplete() {
    log.debug("{}: spider complete ignored", name);
  }

  public void onSuccessResponse(GaData gaData) {
    log.warn("{}: unexpected GA response ignored", name);
  }

  public void onFailureResponse(String msg) {
    log.warn("{}: unexpected GA failure ignored: {}", name, msg);
  }

  /** Sends the request for the slice's current page. */
  protected void requestSlice(GaRequestSlice slice) {
    slice.send(context);
  }

  /** Reports the end of the slice and keeps the client for the next run. */
  protected void finishSlice(GaRequestSlice slice) {
    // Rows read come from the shared state, so a slice that replaced another on resume also counts
    // the rows read before it.
    log.info("GA requests finished, {} rows read", slice.getSharedState().getRowsRead());
    if (slice.getProgressReporter() != null) {
      slice.getProgressReporter().reportProgress(new Progress(1.0f, "Google Analytics"));
    }
    // The client is passed on so the finished state holds it for a later run.
    context.setState(new FinishedState(context, slice.getAnalytics()));
  }

  protected static int countRows(GaData gaData) {
    // A response without rows counts as zero, which the slice's advance takes as the end of its
    // batch.
    return gaData.getRows() == null ? 0 : gaData.getRows().size();
  }

  /** Turns the response's rows into metrics per page and hands them to the slice's reporter. */
  protected void handleRows(GaRequestSlice slice, GaData gaData) {
    List<GAColumnHeader> batch = slice.getBatch();
    if (batch.isEmpty() || gaData.getRows() == null || gaData.getColumnHeaders() == null) {
      return;
    }
    // The first header's dimension builds the page address for every row, so the batch's headers
    // are taken to share it.
    GADimension dimension = batch.get(0).getDimension();
    List<GaData.ColumnHeaders> columns = gaData.getColumnHeaders();
    List<UrlMetrics> results = new ArrayList<>();
    for (List<String> row : gaData.getRows()) {
      List<String> dimensionValues = new ArrayList<>();
      AhrefsMetricsRecord record = new AhrefsMetricsRecord(context.getStorage());
      // Columns and row cells match by position, and the loop stops at the shorter of the two.
      for (int i = 0; i < columns.size() && i < row.size(); i++) {
        GaData.ColumnHeaders column = columns.get(i);
        if ("DIMENSION".equals(column.getColumnType())) {
          // Dimension values are kept in response order, e.g. hostname then landing page path for
          // a landing page request, and joined later by the dimension.
          dimensionValues.add(row.get(i));
        } else {
          for (GAColumnHeader header : batch) {
            // A metric column is stored under each batch header with the same name, typed by that
            // header; a column that no header names is dropped.
            if (header.getGaName().equals(column.getName())) {
              GAMetricItem item = GaMetricItemFactory.create(header);
              item.setValue(row.get(i));
              record.put(header.getGaName(), item);
            }
          }
        }
      }
      // Rows with too few dimension values to build the address are skipped, though their metrics
      // were already parsed.
      if (dimensionValues.size() >= dimension.getInputCount()) {
        results.add(new UrlMetrics(dimension.extractValue(dimensionValues), record));
      }
    }
    GAApiRequestObserver reporter = slice.getProgressReporter();
    if (reporter != null) {
      reporter.onResult(results);
      // Progress is batch position over batch count, with the count floored at one and the result
      // capped at 1.0; e.g. position 2 of 4 batches reports 0.5.
      int count = Math.max(1, slice.getBatchCount());
      reporter.reportProgress(new Progress(Math.min(1.0f, slice.getPosition() / (float) count), "Google Analytics"));
    }
  }
}
