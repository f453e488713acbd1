/*
 * Keys derived from each crawled URL are deduplicated through the shared pendingUrls set before
 * they enter the buffer. A task is handed back only when adding a key fills the buffer. The caller
 * must call flushBuffer to send a partial batch. clearBuffer drops buffered keys without sending
 * them, and leaves them in pendingUrls.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlOperations;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Builds GetIndexItemInfo requests to the Majestic API. Items are buffered and a
 * MajesticIndexItemInfoTask is created once the buffer holds 30 items, or when it is flushed.
 */
public class IndexItemRequests extends AbstractMajesticTask {
	
	private static final Logger logger = LogManager.getLogger(IndexItemRequests.class);
	private final List<String> buffer = new ArrayList<>();

	IndexItemRequests(SpiderConfig config, MajesticClient client,
			Supplier<MajesticState> stateSupplier, Set<String> pendingUrls, ExecutorService executor, Supplier<StorageContext> storageSupplier) {
		super(config, client, stateSupplier, pendingUrls, executor, storageSupplier);
	}

	/**
	 * Adds up to four keys per URL, in this order: top private domain, host, URL, and the URL with
	 * the other scheme. At most one task can result, because four adds cannot fill an emptied
	 * buffer twice. For example, with 28 keys buffered and all levels on, the second new key makes
	 * 30, so a task is returned and the buffer is emptied; the remaining keys start the next
	 * batch.
	 */
	public List<MajesticRequest> createTasks(UrlRecord urlRecord) {
		List<MajesticRequest> results = new ArrayList<>();
		logger.debug("MajesticService - Adding url to buffer");
		if (isLevelEnabled(MajesticRequestLevel.DOMAIN)) {
			UrlOperations.getTopPrivateDomain(urlRecord.getEncodedUrl()).ifPresent(domain -> results.add(addToBuffer(domain)));
		}
		if (isLevelEnabled(MajesticRequestLevel.SUBDOMAIN)) {
			results.add(addToBuffer(URLUtil.getDomain(urlRecord.getEncodedUrl())));
		}
		// The plain URL is queued for either exact level. The other-scheme URL is queued only for
		// http + https, whose metrics MajesticRequestLevel later sums.
		if (isLevelEnabled(MajesticRequestLevel.EXACT_URL) || isLevelEnabled(MajesticRequestLevel.EXACT_HTTP_HTTPS_URL)) {
			results.add(addToBuffer(urlRecord.getEncodedUrl()));
			if (isLevelEnabled(MajesticRequestLevel.EXACT_HTTP_HTTPS_URL)) {
				String url = urlRecord.getEncodedUrl();
				// Add the other protocol.
				results.add(addToBuffer(UrlOperations.isHttps(url) ? UrlOperations.toHttp(url) : UrlOperations.toHttps(url)));
			}
		}
		results.removeIf(Objects::isNull);
		return results;
	}
	
	Optional<MajesticRequest> flushBuffer() {
		MajesticRequest req = null;
		if (!buffer.isEmpty()) {
			req = new MajesticIndexItemInfoTask(
					client, 
					buffer, 
					config.getMajesticConfig().getDataSource().getApiName(),
					executor,
					storageSupplier,
					stateSupplier);
			// Clearing is possible because MajesticIndexItemInfoTask copies the list it is given.
			buffer.clear();
		}
		return Optional.ofNullable(req);
	}
	
	public void clearBuffer() {
		buffer.clear();
	}
	
	private MajesticRequest addToBuffer(
			String key) {
		MajesticRequest result = null;
		if (!pendingUrls.contains(key)) {
			pendingUrls.add(key);
			buffer.add(key);
			result = maybeFlush();
		}
		return result;
	}

	private MajesticRequest maybeFlush() {
		assert buffer.size() <= 30;
		logger.debug(() -> "Majestic buffer size: [" + buffer.size() + "]");
		MajesticRequest ret = null;
		// The first key of a new batch calls incrementRequired on the current state. At 30 keys the batch is
		// sent as a task.
		if (buffer.size() == 1) {
			stateSupplier.get().incrementRequired();
		} else if (buffer.size() == 30) {
			ret = flushBuffer().orElse(null);
		}
		return ret;
	}
	
}
