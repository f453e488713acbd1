/*
 * Tracks the progress of the managed API services and passes their events on to registered
 * listeners. At construction it registers an observer on each of six service managers, all routed
 * through one asynchronous adapter that wraps this manager, so service callbacks arrive here on a
 * single background thread. Each named progress update is stored in a per-service map and combined
 * into one overall figure, weighted equally across the enabled services, which is then sent to the
 * progress listeners. Item events are passed straight to the item listeners.
 */
package seo.spider.google.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.ProgressListener;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.ApiSource;
import uk.co.mivotor.seospider.api.GAApiRequestObserver;
import uk.co.mivotor.seospider.api.GSCApiRequestObserver;
import uk.co.mivotor.seospider.api.MajesticApiRequestObserver;
import uk.co.mivotor.seospider.api.ResultSink;
import uk.co.mivotor.seospider.api.SemrushApiRequestObserver;
import uk.co.mivotor.seospider.api.UrlInspectionApiRequestObserver;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.utils.utils.Progress;

public class ApiServiceManager implements ApiServiceObserver {

    /**
     * Shared zero-progress value used to seed and reset every service's entry.
     */
    private static final Progress INITIAL_PROGRESS = new Progress(0.0F, "");
    
    private static final Logger logger = LogManager.getLogger(ApiServiceManager.class);
    
    /** Progress information for each google api service keyed by their name. */
    private final Map<String, Progress> progressByService = new HashMap<>();
    
    /** Observers waiting for progress updates. */
    private final List<ProgressListener> progressListeners = new ArrayList<>();
    
    /** Observers waiting for item (URLs) additions/removals/updates to services. */
    private final List<ApiItemListener> itemListeners = new ArrayList<>();
	
	/** The google api services being managed. */
	private final List<ApiSource> services;
	
	public ApiServiceManager(final ApiManager apiManager) {
	    // One adapter is shared by all six registrations, so updates from different services are
	    // delivered in submission order on the same thread.
	    final AsyncApiServiceObserver asyncObserver = new AsyncApiServiceObserver(this);
	    
        apiManager // subscribe to each of the services
			.getGaManager()
			.setProgressReporter(new GAApiRequestObserver(apiManager.getGaManager().getServiceName(), asyncObserver));
		apiManager
		    .getGscManager()
		    .setObserver(new GSCApiRequestObserver(apiManager.getGscManager().getServiceName(), asyncObserver));
		apiManager
		    .getMajesticApi()
		    .setSession(new SemrushApiRequestObserver(apiManager.getMajesticApi().getServiceName(), asyncObserver));
		apiManager
		    .getAhrefsApi()
		    .addObserver(new UrlInspectionApiRequestObserver(apiManager.getAhrefsApi().getServiceName(), asyncObserver));
		apiManager
		    .getMozApi()
			.setListener(new MajesticApiRequestObserver(apiManager.getMozApi().getServiceName(), asyncObserver));
		apiManager
		    .getPageSpeedApi()
			.setProgressListener(new ResultSink(apiManager.getPageSpeedApi().getServiceName(), asyncObserver));
		
		// keep a reference to the services being managed . .
		this.services = apiManager.getManagers();
		// This check runs only when assertions are enabled; otherwise a different number of
		// services is accepted.
		assert services.size() == 6;
		
		// Must come after services is assigned, because initProgress reads that list.
		initProgress();
	}
	
	public void addProgressListener(final ProgressListener listener) {
	    // Listeners are plain list entries, so adding the same one twice makes it receive every
	    // notification twice.
	    this.progressListeners.add(listener);
	}
	
	public void addItemListener(final ApiItemListener listener) {
	    this.itemListeners.add(listener);
	}

    public ApiServiceStatusSummary getStatusSummary() {
        return new ApiServiceStatusSummary(services);
    }

	/**
	 * Reset the progress of all tracked services.
	 */
	public void resetProgress() {
	    initProgress();
	    // Each update recalculates the overall progress, so listeners receive one overall
	    // notification per service during a reset.
	    services.forEach(s -> updateProgress(s.getServiceName(), INITIAL_PROGRESS));
	}
	
	/**
	 * Update all progress listeners with the initial progress message for the service.
	 * 
	 * @param name of the service to update the UI for.
	 */
	public void startService(final String name) {
	    // init progress for the service
	    progressByService.put(name, INITIAL_PROGRESS);
	    // notify observers of the progress
	    updateProgress(name, INITIAL_PROGRESS);
    }
	
	/**
	 * Listeners see the named update before the overall figure derived from it.
	 */
	@Override public void updateProgress(final String name, final Progress progress) {
		// notify all observers of the named update
		progressListeners.forEach( o -> o.onNamedProgress(name, progress) );
		// update service specific progress and re-calculate overall progress
		recalculateProgress(name, progress);
	}
	
	@Override public void updateMessage(final String name, final String message) {
	    progressListeners.forEach( o -> o.onMessage(name, message) );
	}
	
	// pass the service name on to all progress listeners
	public void notifyNamedUpdate(final String name) {
	    // Unlike updateProgress, this only notifies listeners and leaves the stored progress
	    // untouched.
	    progressListeners.forEach( o -> o.onStatus(name) );
	}
	
	@Override
    public void onAnalyticsRows(final List<UrlMetrics> items) {
	    // Item events are not stored, so listeners added later miss earlier events.
	    itemListeners.forEach( l -> l.onAnalyticsRows(items) );
    }

    @Override
    public void onSearchConsoleRows(final List<UrlMetrics> items) {
        itemListeners.forEach( l -> l.onSearchConsoleRows(items) );
    }

    @Override
    public void onMozRows(final List<UrlMetrics> items) {
        itemListeners.forEach( l -> l.onMozRows(items) );
    }

    @Override
    public void onAhrefsRows(final List<UrlMetrics> items) {
        itemListeners.forEach( l -> l.onAhrefsRows(items) );
    }

    @Override
    public void onMajesticRows(final List<UrlMetrics> items) {
        itemListeners.forEach( l -> l.onMajesticRows(items) );
    }

    @Override
    public void onPageSpeedRows(final List<UrlMetrics> items) {
        itemListeners.forEach( l -> l.onPageSpeedRows(items) );
    }
	
	private void initProgress() {
	    // Overwrites entries by service name, discarding earlier progress for those services;
	    // entries for other names added through startService remain.
	    services.forEach(s -> progressByService.put(s.getServiceName(), INITIAL_PROGRESS));
	}
	
	/** Calculate the overall google api service progress and notify all progress trackers. */
	private void recalculateProgress(final String name, final Progress progress) {
        // store the latest update . .
        progressByService.put(name, progress);
        // create a weighted overall progress metric 
        final float fraction = getServiceFraction();
        // iterate over the latest services progress and fraction it by the scaling factor
        final float weighedProgress = services.stream()
                .filter(s -> Boolean.TRUE.equals(s.isEnabled()))
                .map(this::getServiceProgress)
                .map(partialProgress -> partialProgress * fraction)
                .reduce(0F, Float::sum)
                .floatValue();
        
        // Worked example: with three enabled services at 0.5, 1.0 and 0, the fraction is 1/3 and
        // the sum is (0.5 + 1.0 + 0) / 3 = 0.5. Only enabled services are summed, so a disabled
        // service's stored progress is left out.
        final Progress updatedProgress = new Progress(weighedProgress, "Google APIs");
        
        logger.debug("fraction: " + fraction + ", progress: " + progress
                + ", overallProgress: " + weighedProgress + ", updatedProgress: " + updatedProgress);
        
        // notify progress listeners about overall status
        progressListeners.forEach(p -> p.onProgress(updatedProgress));
	}
	
	/**
	 * Returns 1 divided by the number of enabled services, for example 0.25 when four are enabled;
	 * with none enabled it returns 1, which avoids dividing by zero.
	 */
	private float getServiceFraction() {
        // divide the overall progress based on the number of active services . .
        final int numActiveServices = (int)services.stream()
                .map(ApiSource::isEnabled)
                .filter(Boolean.TRUE::equals)
                .count();
	    // calculate a fraction used to equally divide the total progress by all active service, 
        // if no services are active, set the fraction to 1
        return numActiveServices == 0 ? 1.0F : 1.0F / numActiveServices;
	}
	
	private float getServiceProgress(final ApiSource service) {
        // get the latest progress information for the service . .
        final Progress serviceProgress = progressByService.get(service.getServiceName());
        
        // A service whose name has no entry in the map counts as zero progress.
        return serviceProgress != null ? serviceProgress.getProgressAsFloat() : 0F;
    }
}
