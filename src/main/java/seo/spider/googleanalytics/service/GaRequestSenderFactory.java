/*
 * Builds a GaRequestSender that runs each report query with the Analytics client on a single
 * worker thread: requestData only queues the query, and the worker sets the query's parameters,
 * executes it and passes the data or an error message to the listener.
 */
package seo.spider.googleanalytics.service;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.GaData;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.googleanalytics.GaApiRequestData;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * Creates the sender that runs report queries through the Analytics client, one at a time on its
 * own thread.
 */
public final class GaRequestSenderFactory {
  private static final Logger log = LogManager.getLogger(GaRequestSenderFactory.class);

  private GaRequestSenderFactory() {
  }

  public static GaRequestSender create(Analytics analytics) {
    return new AnalyticsRequestSender(analytics);
  }

  private static final class AnalyticsRequestSender implements GaRequestSender {
    private final Analytics analytics;
    /**
     * One thread means queries run one after another in the order queued, never in parallel.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("GARequestSender"));

    private AnalyticsRequestSender(Analytics analytics) {
      this.analytics = analytics;
    }

    @Override
    public void requestData(GaApiRequestData requestData, String metrics, String dimensions, String filters, String sort,
        int startIndex, int maxResults, GaResponseListener listener) {
      // Returns at once; the listener is called later on the worker thread.
      executor.execute(() -> send(requestData, metrics, dimensions, filters, sort, startIndex, maxResults, listener));
    }

    private void send(GaApiRequestData requestData, String metrics, String dimensions, String filters, String sort,
        int startIndex, int maxResults, GaResponseListener listener) {
      try {
        Analytics.Data.Ga.Get get = analytics.data().ga()
            .get(requestData.getProfileId(), requestData.getStartDate(), requestData.getEndDate(), metrics)
            .setDimensions(dimensions)
            .setStartIndex(startIndex)
            .setMaxResults(maxResults)
            .setQuotaUser(requestData.getQuotaUser());
        // Sort, filters and segment are set only when non-empty, so empty strings leave those
        // parameters out of the query.
        if (StringUtils.isNotEmpty(sort)) {
          get.setSort(sort);
        }
        if (StringUtils.isNotEmpty(filters)) {
          get.setFilters(filters);
        }
        if (StringUtils.isNotEmpty(requestData.getSegmentId())) {
          get.setSegment(requestData.getSegmentId());
        }
        log.debug("GA request {} metrics {} dimensions {} start {}", requestData, metrics, dimensions, startIndex);
        GaData data = get.execute();
        // A runtime exception thrown by onData is caught below too and reported through onError.
        listener.onData(data);
      } catch (GoogleJsonResponseException e) {
        log.warn("GA request failed: {}", e.getDetails(), e);
        // The API's error details give the message when present; otherwise the exception's own
        // message is used.
        listener.onError(e.getDetails() != null ? e.getDetails().getMessage() : e.getMessage());
      } catch (IOException | RuntimeException e) {
        log.warn("GA request failed", e);
        // Other failures are reported as the exception's simple class name, a colon and its
        // message.
        listener.onError(e.getClass().getSimpleName() + ": " + e.getMessage());
      }
    }
  }
}
