package seo.spider.googleanalytics.service;

import com.google.api.services.analytics.model.GaData;

/**
 * Receives the answer to a Google Analytics report request.
 */
public interface GaResponseListener {

  void onData(GaData gaData);

  void onError(String msg);
}
