package seo.spider.googleanalytics.requestmgr;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import com.google.api.services.analytics.Analytics;

import org.apache.commons.lang3.StringUtils;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.GAColumnHeader;
import seo.spider.googleanalytics.GAColumnHeaderType;
import seo.spider.googleanalytics.GaApiRequestData;
import seo.spider.googleanalytics.GaColumnHeaderBatchIterator;
import seo.spider.googleanalytics.GoogleAnalyticsData;
import seo.spider.googleanalytics.RequestGroup;
import seo.spider.googleanalytics.metrics.GroupSortMetrics;
import seo.spider.util.MultiMap;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;

/**
 * One run of Google Analytics requests for a view and a configuration: the selected metrics are
 * grouped by the dimensions they are requested by, split into batches the API accepts, and each
 * batch is read page by page until the report's rows (or the configured maximum) are read.
 */
public class GaRequestSlice {

  /** Rows asked for per page (the most the Core Reporting API returns). */
  static final int PAGE_SIZE = 10000;

  /** What a run keeps when its settings change and a new slice carries on. */
  public static class SharedState {
    private final String domainFilter;
    private int rowsRead;

    public SharedState(String domainFilter) {
      this.domainFilter = domainFilter == null ? "" : domainFilter;
    }

    public String getDomainFilter() {
      return domainFilter;
    }

    public int getRowsRead() {
      return rowsRead;
    }

    void addRowsRead(int rows) {
      rowsRead += rows;
    }
  }

  private final Analytics analytics;
  private final SharedState sharedState;
  private final GAAccountConfig view;
  private final SpiderGAConfig config;
  private final GAApiRequestObserver progressReporter;
  private final GaColumnHeaderBatchIterator batches;

  private List<GAColumnHeader> batch;
  private int startIndex = 1;
  private int batchRowsRead = 0;

  public GaRequestSlice(Analytics analytics, SharedState sharedState, GAAccountConfig view, SpiderGAConfig config,
      GAApiRequestObserver progressReporter) {
    this.analytics = analytics;
    this.sharedState = sharedState;
    this.view = new GAAccountConfig(view);
    this.config = new SpiderGAConfig(config);
    this.progressReporter = progressReporter;
    this.batches = new GaColumnHeaderBatchIterator(groupHeaders(this.config));
    this.batch = batches.hasNext() ? batches.nextBatch() : null;
  }

  private static MultiMap<RequestGroup, GAColumnHeader> groupHeaders(SpiderGAConfig config) {
    MultiMap<RequestGroup, GAColumnHeader> groups = MultiMap.newTreeMultiMap();
    for (GAColumnHeader header : config.getUserSelectedMetrics().getHeaders()) {
      GAColumnHeaderType sortMetric = GroupSortMetrics.getSortMetric(header.getGroup());
      groups.put(new RequestGroup(header.getDimension().getRequestDimensions(), sortMetric == null ? "" : sortMetric.getGaName()), header);
    }
    return groups;
  }

  public Analytics getAnalytics() {
    return analytics;
  }

  public SharedState getSharedState() {
    return sharedState;
  }

  public GAApiRequestObserver getProgressReporter() {
    return progressReporter;
  }

  /** The metrics of the batch being read; empty once the slice is done. */
  public List<GAColumnHeader> getBatch() {
    return batch == null ? List.of() : batch;
  }

  public boolean isDone() {
    return batch == null;
  }

  public boolean configChanged(GAAccountConfig newView, SpiderGAConfig newConfig) {
    return !Objects.equals(view, newView) || !Objects.equals(config, newConfig);
  }

  /** Batches finished so far, and the number of batches of the slice, for progress. */
  public int getPosition() {
    return batches.getPosition();
  }

  public int getBatchCount() {
    return batches.getBatchCount();
  }

  /** Sends the request for the current page of the current batch. */
  void send(StateContext context) {
    GAColumnHeader first = batch.get(0);
    GAColumnHeaderType sortMetric = GroupSortMetrics.getSortMetric(first.getGroup());
    String dimensions = first.getDimension().getRequestDimensions();
    String filters = "";
    if (!sharedState.getDomainFilter().isEmpty() && dimensions.contains("ga:hostname")) {
      filters = "ga:hostname=@" + sharedState.getDomainFilter();
    }
    GaApiRequestData requestData = new GaApiRequestData("ga:" + view.getProfileId(), formatDate(config.getStartDate()),
        formatDate(config.getEndDate()), StringUtils.defaultString(view.getSegmentId()));
    context.getGaService().requestData(requestData, GoogleAnalyticsData.joinHeaderNames(batch), dimensions, filters,
        sortMetric == null ? "" : "-" + sortMetric.getGaName(), startIndex, pageSize(), context.getResponseHandler());
  }

  /**
   * Moves past the rows just read: to the next page, or, when the report (or the configured
   * maximum) is exhausted, to the next batch.
   */
  public void advance(int rowsRead, int totalResults) {
    sharedState.addRowsRead(rowsRead);
    batchRowsRead += rowsRead;
    startIndex += rowsRead;
    boolean limitReached = config.getLimitMaxResults() && batchRowsRead >= config.getMaxResults();
    if (rowsRead == 0 || startIndex > totalResults || limitReached) {
      batch = batches.hasNext() ? batches.nextBatch() : null;
      startIndex = 1;
      batchRowsRead = 0;
    }
  }

  private int pageSize() {
    if (config.getLimitMaxResults()) {
      return Math.max(1, Math.min(PAGE_SIZE, config.getMaxResults() - batchRowsRead));
    }
    return PAGE_SIZE;
  }

  private static String formatDate(Calendar calendar) {
    return new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
  }
}
