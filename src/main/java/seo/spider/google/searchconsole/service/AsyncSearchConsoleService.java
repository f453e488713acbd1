/*
 * Wraps a SearchAnalyticsService so each request is queued on one named worker thread and the
 * caller returns at once. Requests then run one after another in the order they were sent. Results
 * reach the callback later, on that worker thread.
 */
package seo.spider.google.searchconsole.service;

import com.google.api.services.searchconsole.v1.SearchConsole;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.extern.log4j.Log4j2;

import uk.co.mivotor.utils.threading.NamedThreadFactory;

@Log4j2
public class AsyncSearchConsoleService implements SearchConsoleService {

	private final SearchConsoleService service;

	// Requests run one at a time, off the caller's thread
	private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("GSC Service"));

	public AsyncSearchConsoleService(SearchConsole searchConsole) {
		super();
		service = new SearchAnalyticsService(searchConsole);
	}

	@Override
	public void sendRequest(SearchConsoleRequest request, SearchConsoleCallback callback) {
		log.debug(() -> "sendRequest " + request);
		// Only the queuing happens on the caller's thread. Query failures reach the callback's
		// onError and are not thrown here.
		executor.execute(() -> service.sendRequest(request, callback));
	}

}
