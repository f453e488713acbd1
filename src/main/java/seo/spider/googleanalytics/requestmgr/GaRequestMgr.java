/*
 * Single-threaded core of the GA request manager: each public call is logged and forwarded to the
 * current GaRequestMgrState, which may replace itself through setState. create() builds one
 * single-thread executor and shares it between two users. ThreadSafeRequestMgr queues the caller's
 * calls on it, and ResponseDispatcher queues GA service responses on it, so calls and responses
 * reach the states one at a time and in order. The manager also holds what states reach through
 * StateContext: the request sender built at authorisation, the dispatcher and the storage
 * supplier.
 */
package seo.spider.googleanalytics.requestmgr;

import com.google.api.services.analytics.Analytics;
import com.google.api.services.analytics.model.GaData;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderGAConfig;
import seo.spider.googleanalytics.GAAccountConfig;
import seo.spider.googleanalytics.service.GaRequestSender;
import seo.spider.googleanalytics.service.GaRequestSenderFactory;
import seo.spider.googleanalytics.service.GaResponseListener;
import seo.spider.url.UrlOperations;

import uk.co.mivotor.seospider.api.GAApiRequestObserver;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.threading.NamedThreadFactory;

/**
 * GA request manager which hands every call to its current state.
 *
 * NB: Not threadsafe; create() wraps it so that all calls run on one executor thread.
 */
public class GaRequestMgr implements GaResponseListener, GaRequestMgrListener, StateContext {
  private static final Logger log = LogManager.getLogger(GaRequestMgr.class.getName());

  private final Supplier<StorageContext> storageSupplier;
  private final ResponseDispatcher responseHandler;

  private GaRequestMgrState state;
  /**
   * Null until setProgressReporter runs, and passed unchanged to the state on start and resume.
   */
  private GAApiRequestObserver api;
  private GaRequestSender gaService;

  private GaRequestMgr(ExecutorService requestExecutor, Supplier<StorageContext> storageSupplier) {
    this.storageSupplier = storageSupplier;
    this.responseHandler = new ResponseDispatcher(requestExecutor, this);
    // Every manager starts unauthorised, so that state drops any request made before authorize.
    this.state = new NotAuthorisedState(this);
  }

  public static GaRequestMgrListener create(Supplier<StorageContext> storageSupplier) {
    // The dispatcher and the wrapper get this same executor, which is what serialises responses
    // with the caller's calls.
    ExecutorService requestExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory("GARequestMgr"));
    GaRequestMgr inner = new GaRequestMgr(requestExecutor, storageSupplier);
    return new ThreadSafeRequestMgr(inner, requestExecutor);
  }

  @Override
  public void setProgressReporter(GAApiRequestObserver caller) {
    this.api = caller;
  }

  @Override
  public void authorize(Analytics analytics) {
    log.info("GARequestMgr.authorized");
    // The sender is built before the state hears of the authorisation, so a state entered from
    // onAuthorize can already reach it through getGaService.
    gaService = GaRequestSenderFactory.create(analytics);
    state.onAuthorize(analytics);
  }

  @Override
  public void startSpider() {
    log.info("GARequestMgr.deAuthorize");
    state.onDeAuthorize();
  }

  @Override
  public void startRequesting(GAAccountConfig newAccount, SpiderGAConfig newConfig, List<String> startUrls) {
    log.info("GARequestMgr.startRequestingGaData");
    // Columns are pruned on the passed config before the state sees it, and the start URLs are
    // reduced to a single domain filter.
    newConfig.pruneUnavailableColumns();
    state.onStartRequesting(newAccount, newConfig, getSingleItem(startUrls), this.api);
  }

  @Override
  public void stopRequesting() {
    log.info("GARequestMgr.pauseRequestingGaData");
    state.onPauseGetData();
  }

  @Override
  public void resumeRequesting(GAAccountConfig newAccount, SpiderGAConfig newConfig, List<String> startUrls) {
    log.info("GARequestMgr.resumeRequestingGaData");
    newConfig.pruneUnavailableColumns();
    state.onResumeRequesting(newAccount, newConfig, getSingleItem(startUrls), this.api);
  }

  @Override
  public void pauseRequesting() {
    log.info("GARequestMgr.clearGaData");
    state.onClearGaData();
  }

  @Override
  public void deAuthorize() {
    log.info("GARequestMgr.spiderComplete");
    state.onSpiderComplete();
  }

  @Override
  public boolean isAwaitingResponse() {
    return state.isAwaitingResponse();
  }

  @Override
  public void setState(GaRequestMgrState newState) {
    // The old state exits before the field changes and the new one enters after it, so if onEnter
    // itself calls setState, the nested change treats the new state as current.
    log.info("Changing state from " + state.getName() + " to " + newState.getName());
    this.state.onExit();
    this.state = newState;
    this.state.onEnter();
  }

  @Override
  public GaRequestSender getGaService() {
    return gaService;
  }

  @Override
  public ResponseDispatcher getResponseHandler() {
    return this.responseHandler;
  }

  @Override
  public StorageContext getStorage() {
    // Asks the supplier on every call, so states get whatever storage is current rather than one
    // captured at construction.
    return storageSupplier.get();
  }

  /**
   * Reached from ResponseDispatcher's tasks on the executor thread, after any ignored response has
   * already been dropped.
   */
  @Override
  public void onData(GaData gaData) {
    state.onSuccessResponse(gaData);
  }

  @Override
  public void onError(String msg) {
    state.onFailureResponse(msg);
  }

  /**
   * Gives a domain filter only when there is exactly one start URL, namely its top private domain,
   * or an empty string when none is found. Zero or several URLs also give an empty string.
   */
  private String getSingleItem(List<String> startUrls) {
    String domainFilter = "";
    if (startUrls.size() == 1) {
      domainFilter = UrlOperations.getTopPrivateDomain(startUrls.get(0)).orElse("");
    }
    return domainFilter;
  }

}
