/*
 * Turns a crawled URL into anchor-text tasks, one per enabled level among exact URL, subdomain and
 * domain. Items already in the shared pendingUrls set are skipped, so each URL, host or domain is
 * requested at most once across all URLs. Skipped positions come back as null and are removed
 * before the list is returned.
 */
package uk.co.mivotor.seospider.api.majestic;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.url.UrlOperations;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageContext;

public class AnchorTextRequests extends AbstractMajesticTask {
	
	AnchorTextRequests(SpiderConfig config, MajesticClient client,
			Supplier<MajesticState> stateSupplier, Set<String> pendingUrls, ExecutorService executor, Supplier<StorageContext> storageSupplier) {
		super(config, client, stateSupplier, pendingUrls, executor, storageSupplier);
	}

	public List<MajesticRequest> createTasks(UrlRecord urlRecord) {
		List<MajesticRequest> results = new ArrayList<>();
		if (isLevelEnabled(MajesticRequestLevel.EXACT_URL)) {
			results.add(createAnchorTextTask(urlRecord.getEncodedUrl()));
		}
		if (isLevelEnabled(MajesticRequestLevel.SUBDOMAIN)) {
			results.add(createAnchorTextTask(UrlOperations.getHost(urlRecord.getEncodedUrl())));
		}
		if (isLevelEnabled(MajesticRequestLevel.DOMAIN)) {
			results.add(createAnchorTextTask(UrlOperations.getTopPrivateDomain(urlRecord.getEncodedUrl()).orElse("")));
		}
		results.removeIf(Objects::isNull);
		return results;
	}

	/**
	 * Marks the item as pending before creating the task. It then calls incrementRequired on the current
	 * state once for each new task; in the shown base state, incrementRequired increments the manager's
	 * required count.
	 */
	private MajesticRequest createAnchorTextTask(String item) {
		MajesticRequest result = null;
		if (!pendingUrls.contains(item)) {
			pendingUrls.add(item);
			result = new MajesticAnchorTextTask(
					client, 
					item, 
					config.getMajesticConfig().getDataSource().getApiName(),
					executor,
					storageSupplier.get(),
					stateSupplier);
			
			stateSupplier.get().incrementRequired();
		}
		return result;
	}

}
