/*
 * Carries out what the states ask for against the controller's shared queue, outstanding map,
 * stats and client. It owns the rate-limit timer, sends requests whose callbacks return through
 * the executor as response events, and turns each response into published metrics, a published
 * error, or a retry pushed to the queue front. Completion and throttling checks are derived from
 * the request stats.
 */
package uk.co.mivotor.seospider.api.pagespeed.state;

import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Set;
import java.util.Timer;

import seo.spider.columndata.PageSpeedMetricsItem;
import uk.co.mivotor.seospider.api.ResultSink;
import uk.co.mivotor.seospider.api.results.AhrefsMetricsRecord;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.seospider.api.pagespeed.json.PageSpeedResponse;
import uk.co.mivotor.seospider.storage.StorageContext;

class StateContext implements StateContextApi {
  final PageSpeedController controller;
  /**
   * Replaced with a fresh Timer on each stop, since a cancelled java.util.Timer cannot schedule
   * again.
   */
  private Timer rateLimitTimer;

  StateContext(PageSpeedController controller) {
    this.controller = controller;
    rateLimitTimer = new Timer();
  }

  @Override
  public void transitionTo(BaseState state) {
    PageSpeedController.logger.debug(() -> "Changing state from " + controller.state.getName() + " to " + state.getName());
    // Each new state gets its own StateMachine wrapper, so the controller keeps calling through
    // the logging layer.
    controller.state = new StateMachine(state);
  }

  @Override
  public void startRateLimitTimer() {
    PageSpeedController.logger.debug(() -> "startRateLimitTimer  timer will fire in " + RATE_LIMIT_DELAY_MS + " milliseconds");
    // One-shot: the task fires once after the delay, so each expiry handler re-arms it when it
    // wants another tick.
    rateLimitTimer.schedule(new RateLimitTimerTask(this), RATE_LIMIT_DELAY_MS);
  }

  @Override
  public void stopRateLimitTimer() {
    PageSpeedController.logger.debug("stopRateLimitTimer");
    // Cancelling drops every task still scheduled, so a pending tick is not delivered after the
    // stop.
    rateLimitTimer.cancel();
    rateLimitTimer = new Timer();
  }

  @Override
  public Deque<QueueItem> getQueue() {
    return controller.queue;
  }

  @Override
  public void sendRequest(QueueItem crawledSpiderUrl) {
    String requestUrl = crawledSpiderUrl.getSpiderUrl().getEncodedUrl();
    // The callback may run on another thread, so it only schedules the response event on the
    // executor, where the state current at that moment decides how it is handled.
    controller.client.requestAsync(requestUrl, controller.config.getPageSpeedConfig().getStrategy(),
        response -> controller.executor.execute(() -> controller.state.onResponseReceived(response)));
    controller.outstanding.put(requestUrl, crawledSpiderUrl);
    controller.requestStats.onUrlRequested();
  }

  @Override
  public void handleResponse(PageSpeedResponse response) {
    String requestUrl = response.getLighthouseResult().getRequestedUrl();
    QueueItem queueItem = controller.outstanding.get(requestUrl);

    // Only outstanding urls are processed; a response whose url was removed, for example by a
    // reset clearing the map, is logged and dropped.
    if (queueItem != null) {
      if (response.isOK()) {
        handleSuccess(requestUrl, response);
      } else {
        retryOrFail(response, queueItem);
      }
      // Removed in both branches; a retried item is already back in the queue, so it is not lost.
      controller.outstanding.remove(requestUrl);
    } else {
      PageSpeedController.logger.info("Ignoring PSI response for " + requestUrl
          + " as the SpiderUrl has been removed");
    }
  }


  @Override
  public void handleMissedResponse(PageSpeedResponse response) {
    PageSpeedController.logger.debug(() -> "Missed response for " + response.getLighthouseResult().getRequestedUrl());
    // Removing from outstanding, pushing to the front and calling unrequestUrl reverse what
    // sendRequest recorded.
    QueueItem crawledSpiderUrl =
        controller.outstanding.remove(response.getLighthouseResult().getRequestedUrl());
    if (crawledSpiderUrl != null) {
      // Add the URL back as a higher priority so that it gets processed when we start processing
      // responses again.
      controller.queue.push(crawledSpiderUrl);
      controller.requestStats.unrequestUrl();
    } else {
      PageSpeedController.logger.warn(String.format(
          "crawledSpiderUrl was not found in outstanding request map using request url '%s' as key. "
              + "Map: %s",
          response.getLighthouseResult().getRequestedUrl(), controller.outstanding.keySet()));
    }
  }

  @Override
  public boolean isAllCompleted() {
    // Complete when the responded count matches the queued count in the stats, for example 4
    // queued and 4 responded.
    return controller.requestStats.getUrlsResponded() == controller.requestStats.getUrlsQueued();
  }

  @Override
  public boolean isNearLimit() {
    // In flight is requested minus responded; with a buffer of 10, 12 requested and 3 responded
    // gives 9, so this is true.
    return controller.requestStats.getUrlsRequested() - controller.requestStats.getUrlsResponded() <= RATE_LIMIT_BUFFER_REQUESTS;
  }

  @Override
  public boolean isStopRequested() {
    return controller.stopRequested;
  }

  private ResultSink getResultSink() {
    return controller.sinkSupplier.get();
  }

  private StorageContext getStorage() {
    return controller.storageSupplier.get();
  }

  private void handleSuccess(String requestUrl, PageSpeedResponse response) {
    String finalUrl = response.getLighthouseResult().getFinalUrl();
    // A redirect, where the final url differs from the requested one, is published as an error and
    // counted as a failed request instead of storing metrics.
    if (requestUrl.equals(finalUrl)) {
      publishMetrics(response);
      controller.requestStats.onSuccessfulResponse();
    } else {
      PageSpeedController.logger.info("Not adding PageSpeed api data as requestedUrl: "
          + requestUrl + " not equal to finalUrl: " + finalUrl);
      response.setErrorMessage("Redirected to " + finalUrl);
      publishError(response);
      controller.requestStats.onFailedRequest();
    }
  }

  private void retryOrFail(PageSpeedResponse response, QueueItem queueItem) {
    final String requestUrl = queueItem.getSpiderUrl().getEncodedUrl();
    // Counts 0 and 1 are requeued at the front, so a url gets up to three attempts and the third
    // failure is published.
    if (queueItem.getRetryCount() < 2) {
      queueItem.incrementRetryCount();
      PageSpeedController.logger.debug(() -> "Requeuing url " + requestUrl + " for retry " + queueItem.getRetryCount());
      controller.queue.push(queueItem);
      controller.requestStats.onFailedResponse();
    } else {
      PageSpeedController.logger.warn(() -> "PSI request for url: " + requestUrl
          + " failed after " + queueItem.getRetryCount() + " tries. "
          + response.getErrorMessage());
      publishError(response);
      controller.requestStats.onFailedRequest();
    }
  }

  private void publishMetrics(PageSpeedResponse response) {
    List<UrlMetrics> toPublish = new ArrayList<>();
    AhrefsMetricsRecord pageSpeedResults = new AhrefsMetricsRecord(getStorage());
    pageSpeedResults.setSuccess();
    // The JSON response is always collected alongside the selected metrics.
    Set<PageSpeedMetricsItem> metrics = controller.config.getPageSpeedConfig().getMetrics();
    metrics.add(PageSpeedMetricsItem.JSON_RESPONSE);
    metrics.forEach( x -> collectMetric(pageSpeedResults, response, x));

    toPublish.add(new UrlMetrics(
        response.getLighthouseResult().getRequestedUrl(),
        pageSpeedResults));
    getResultSink().onResult(toPublish);
  }

  private void publishError(PageSpeedResponse response) {
    PageSpeedController.logger.warn("PageSpeed metricsRequestFailure " + response.getErrorMessage());
    List<UrlMetrics> toPublish = new ArrayList<>();
    AhrefsMetricsRecord pageSpeedResults = new AhrefsMetricsRecord(getStorage());
    pageSpeedResults.setError(response.getErrorMessage());
    toPublish.add(new UrlMetrics(
          response.getLighthouseResult().getRequestedUrl(), pageSpeedResults));
    getResultSink().onResult(toPublish, response.getErrorMessage());
  }

  private void collectMetric(AhrefsMetricsRecord pageSpeedResults,
                             PageSpeedResponse response,
                             PageSpeedMetricsItem metricsItem) {
    String fieldName = metricsItem.getFieldName();
    Object data = metricsItem.extractData(response);


    if (data != null) {
      // An exact class match is required, so even a subclass of the expected column class fails
      // hard after the compressed response is logged.
      if (!data.getClass().equals(metricsItem.getDataType().getColumnDataClass())) {
        final String message = "PageSpeed metric type mismatch for metric " + metricsItem
                + ". Expected " + metricsItem.getDataType().getColumnDataClass()
                + " but was " + data.getClass()
                + ". Data '" + data + "'";
        PageSpeedController.logger.fatal(message + "\nResponse " + PageSpeedMetricsItem.compressResponse(response));
        throw new AssertionError(message);
      }

      // Null data is skipped, and correctly typed data is stored only if the item judges the
      // response valid.
      if (metricsItem.isDataValid(response)) {
        pageSpeedResults.put(fieldName, data);
      }
    }
  }

  /**
   * Milliseconds between rate-limit ticks: 1500 plus 166, that is 1666.
   */
  final static long RATE_LIMIT_DELAY_MS = 1500 + 166;
  /**
   * Largest number of in-flight requests for which isNearLimit still allows a send.
   */
  final static int RATE_LIMIT_BUFFER_REQUESTS = 10;
}
