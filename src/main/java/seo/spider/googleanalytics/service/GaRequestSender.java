package seo.spider.googleanalytics.service;

import seo.spider.googleanalytics.GaApiRequestData;

/**
 * Sends one page of a Google Analytics report query; the answer comes to the listener later, on
 * another thread.
 */
public interface GaRequestSender {

  void requestData(GaApiRequestData requestData, String metrics, String dimensions, String filters, String sort,
      int startIndex, int maxResults, GaResponseListener listener);
}
