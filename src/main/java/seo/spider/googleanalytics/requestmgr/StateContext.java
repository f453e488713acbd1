/*
 * Narrow view of the manager given to states, letting them switch state and reach the request
 * sender, the response dispatcher and the storage.
 */
package seo.spider.googleanalytics.requestmgr;

import seo.spider.googleanalytics.service.GaRequestSender;

import uk.co.mivotor.seospider.storage.StorageContext;

public interface StateContext {
  void setState(GaRequestMgrState state);
  GaRequestSender getGaService();
  ResponseDispatcher getResponseHandler();
  StorageContext getStorage();
}
