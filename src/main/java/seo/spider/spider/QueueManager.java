/*
 * Tracks every URL of a crawl through three stages: waiting in the WaitingStore, active while
 * being fetched, and done once stored as a UrlRecord, plus a list of resources currently loading.
 * popNext moves a waiting entry into the active map, and completeUrl moves it on to the done map
 * and counts it in the depth statistics. The requeue and resubmit methods send active or done
 * entries back to waiting. New links pass through queueUrls, which drops repeats, enforces the
 * depth and total limits, and lowers the depth of URLs it already knows. save writes the waiting
 * block and then the done block, and load must read them back in that same order.
 */
package seo.spider.spider;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Consumer;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCrawlConfig;
import seo.spider.results.DepthStats;
import seo.spider.results.ResultsContext;
import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.seospider.storage.UrlStorage;
import uk.co.mivotor.seospider.storage.WaitingStore;
import uk.co.mivotor.seospider.storage.db.DbStorageStrategy;
import uk.co.mivotor.db.utils.bulkimport.AbstractBulkImporter;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.urlutil.URLUtil;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedLogger;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;
import uk.co.mivotor.utils.utils.URLLogUtils;

public final class QueueManager implements RunState, CrawlQueue, Crawler
{
	private static final Logger logger = LogManager.getLogger(QueueManager.class.getName());
	private static final RateLimitedLogger rateLimitedLogger = new RateLimitedLogger(logger, 5);

	private final ResultsContext results;
	private final SpiderConfig config;

	/**
	 * Resources whose fetch tryAddLoading allowed and that have not been reported back yet;
	 * entries may repeat, and each removeLoadingResource call drops only one occurrence.
	 */
	private final List<String> loadingResources = new ArrayList<>();

	private final UrlStorage storage;
	private final WaitingStore waitingStore;

	/**
	 * URLs popped for crawling and not yet completed or requeued, keyed by encoded URL; isNewUrl
	 * checks this map together with done and waiting.
	 */
	private final Map<String, MemorySpiderUrl> activeUrls = new HashMap<>();
	/**
	 * Not final because restoreState replaces the whole map with the one passed in.
	 */
	private Map<String, UrlRecord> doneUrls = new HashMap<>();

	private final DepthStats depthStats;

	/**
	 * Set when the total limit blocks a URL, but only when the config is not the full version;
	 * nothing in this class clears it.
	 */
	private boolean limitReached = false;
	/**
	 * Raw exclude list seen at the last settings event, compared in onSettingsChanged to decide
	 * whether waiting URLs must be filtered again.
	 */
	private String lastSettingsKey;

	private QueueManager(List<String> startingUrl, SpiderConfig config, ResultsContext results)
	{
		this(config, results);
		// Start URLs that KeyComparator treats as equal collapse to one entry, and they are queued
		// in that comparator's order.
		TreeSet<StartUrl> initialUrls = new TreeSet<>(new KeyComparator());

		for(String encodedUrl : startingUrl)
		{
			initialUrls.add(new StartUrl(encodedUrl));
		}

		SpiderCrawlConfig spiderConfig = config.getCrawlConfig();

		// Specified sitemap URLs become extra start URLs only when both sitemap options are on;
		// their root is the sitemap's protocol and domain.
		if(spiderConfig.getCrawlSitemaps() && spiderConfig.getCrawlSpecifiedSitemaps())
		{
			for(String sitemapUrl : spiderConfig.getSitemapUrls())
			{
				String rootUrl = URLUtil.getProtocolAndDomain(sitemapUrl);
				initialUrls.add(new StartUrl(sitemapUrl, rootUrl));
			}
		}

		queueInitial(config, initialUrls);
	}

	private QueueManager(SpiderConfig config, ResultsContext results)
	{
		this.results = results;
		this.config = config;
		this.depthStats = results.getStats().getDepthStats();
		this.storage = results.getStorage().getUrlStorage();
		this.waitingStore = results.getStorage().getWaitingStore();
		this.lastSettingsKey = this.config.getExcludeManager().getRawExcludeListString();

		restoreActive();
	}

	/**
	 * Builds a queue seeded with the start URLs and registers it as the results' run state.
	 */
	public static QueueManager create(List<String> startingUrl, SpiderConfig config, ResultsContext results)
	{
		QueueManager m = new QueueManager(startingUrl, config, results);
		results.setRunState(m);
		return m;
	}

	/**
	 * Builds an empty queue and registers it; the caller fills it afterwards through load,
	 * restoreState or loadEncodedUrls.
	 */
	public static QueueManager restore(SpiderConfig config, ResultsContext results)
	{
		QueueManager m = new QueueManager(config, results);
		results.setRunState(m);
		return m;
	}

	public void save(ObjectOutputStream output, RateLimitedMessageForwarder<Progress> forwarder, WasCancelledChecker cancel)
	{
		writeWaiting(output, forwarder, cancel);
		writeDone(output, forwarder, cancel);
	}

	public void load(ObjectInputStream input, RateLimitedMessageForwarder<Progress> forwarder, StorageContext context, WasCancelledChecker cancel)
	{
		readWaiting(input, forwarder, context, cancel);
		readDone(input, forwarder, context, cancel);
		// Depth statistics are rebuilt only once all done URLs are in place, because addDone does
		// not count them.
		refreshDepthStats();
	}

	public void restoreState(Map<Integer, Map<String, QueueUrl>> waiting, Map<String, UrlRecord> done)
	{
		// The done map passed in becomes the live done map; it is not copied.
		waitingStore.putAll(waiting);
		doneUrls = done;
		refreshDepthStats();
	}

	//loads raw URLs directly from the DB
	public void loadEncodedUrls(RateLimitedMessageForwarder<Progress> forwarder)
	{
		forwarder.forward(() -> new Progress("Reading encoded URLs from DB"));

		// Only works when the results are stored in the database; any other storage strategy fails
		// this cast.
		DbStorageStrategy strategy = (DbStorageStrategy) results.getStorage();
		List<String> urls = strategy.getSpiderData().getCrawlDataOps().listUrls();
		int total = urls.size();

		int count = 0;

		for(String encodedUrl : urls)
		{
			// Each URL is looked up in storage and placed in done without counting depth
			// statistics.
			addDone(storage.findPageByUrl(encodedUrl));
			count++;
			reportUrlCreated(forwarder, count, total);
		}

		forwarder.flush();
	}

	public boolean hasWaiting()
	{
		return waitingStore.hasWaiting();
	}

	public boolean isFinished()
	{
		return activeUrls.isEmpty() && !hasWaiting();
	}

	public CrawlQueueItem popNext()
	{
		QueueUrl nextWaiting = waitingStore.pop();
		// Callers are expected to check hasWaiting first; the assert checks that pop returned an
		// entry, and only runs with assertions enabled.
		assert (nextWaiting != null);
		return activate(nextWaiting);
	}

	public void queueUrls(List<String> encodedLinks, int newDepth, String encodedLinkSourceUrl, String rootUrl, int redirectCount)
	{
		Map<String, QueueUrl> toAdd = new HashMap<>();
		// Computed once, so the limit check below adds toAdd.size() for links accepted in this
		// call; the total includes done, active and loading URLs.
		int urlsWaiting = totalCount();

		for(String eachEncodedLink : encodedLinks)
		{
			logger.debug(() -> "Queued url " + eachEncodedLink
					+ ", redirect count: " + redirectCount
					+ ", encodedLinkSourceUrl:" + encodedLinkSourceUrl
					+ ", rootUrl: " + rootUrl);

			// A link repeated in the same list is considered only once.
			if(toAdd.containsKey(eachEncodedLink))
			{
				continue;
			}

			if(isNewUrl(eachEncodedLink))
			{
				// a url deeper than the configured crawl depth is left out; sitemap urls have no depth
				if(config.getCrawlConfig().getLimitSearchDepth() && !DepthUtil.isUnlimited(newDepth)
						&& newDepth > config.getCrawlConfig().getSearchDepthLimit())
				{
					continue;
				}

				// Example: with a limit of 100 and a total of 98, the first two new links are
				// accepted (98 and 99 are below 100) and every later new link is skipped.
				if(config.getCrawlConfig().getLimitSearchTotal() && urlsWaiting + toAdd.size() >= config.getCrawlConfig().getSearchTotalLimit())
				{
					if(!config.isFullVersion())
					{
						limitReached = true;
					}

					continue; // the url is over the limit and is not queued
				}

				toAdd.put(eachEncodedLink, new QueueUrl(eachEncodedLink, rootUrl, newDepth, 0, redirectCount, false));
			}
			else
			{
				// A known URL is not queued again, but a shorter path to it may lower its depth.
				lowerDepths(eachEncodedLink, rootUrl, newDepth);
			}
		}

		// New links are added only after the whole list is checked, so the count used in the limit
		// check does not shift mid-loop.
		for(QueueUrl queuedUrls : toAdd.values())
		{
			addWaiting(queuedUrls);
		}
	}

	public void requeueActive(MemorySpiderUrl url)
	{
		// The entry must leave the active map first, or addIfNew would find it there and drop it.
		activeUrls.remove(url.getEncodedUrl());

		QueueUrl wrappedUrl = toWaitingUrl(url);
		addIfNew(url.getEncodedUrl(), wrappedUrl);
	}

	public void removeUrls(List<UrlRecord> toRemove, SpiderEventListener listener)
	{
		Consumer<Progress> forwarder = listener == null ? urlProgress -> {} : listener::onProgress;
		RateLimitedMessageForwarder<Progress> rate = new RateLimitedMessageForwarder<>(forwarder, 1000);
		int current = 0;
		int total = toRemove.size();
		String message = "Removing " + URLLogUtils.urlString(total) + " from Storage";

		for(UrlRecord eachUrl : toRemove)
		{
			// Each record leaves the done map, is uncounted from the depth statistics and is
			// flushed.
			removeDone(eachUrl);
			current++;
			reportProgress(rate, message, current, total);
		}
	}

	//requeue a url from the done list
	public void requeueCompleted(UrlRecord url)
	{
		// Keeps the record's crawl count and escaped-fragment flag, unlike resubmitUrls, which
		// resets both.
		requeueWithCrawlCount(url, url.getCrawlCount(), url.isCrawlInEscapedFragmentForm());
	}

	//queue a resource using the root url of a done url
	public void queueFromCompleted(UrlRecord oldUrl, String encodedUrl, int newDepth, int redirectCount)
	{
		// The resource leaves the loading list whether or not it is queued.
		removeLoadingResource(encodedUrl);

		if(isNewUrl(encodedUrl))
		{
			// The new entry takes the done URL's display URL as its root URL.
			addWaiting(new QueueUrl(encodedUrl, oldUrl.getDisplayUrl(), newDepth, 0, redirectCount, false));
		}
	}

	public void resubmitUrls(List<UrlRecord> toResubmit, SpiderEventListener listener)
	{
		Consumer<Progress> forwarder = listener == null ? urlProgress -> {} : listener::onProgress;
		RateLimitedMessageForwarder<Progress> rate = new RateLimitedMessageForwarder<>(forwarder, 1000);
		int current = 0;
		int total = toResubmit.size();
		String message = "Submitting " + URLLogUtils.urlString(toResubmit.size()) + " for Re-Spider";

		for(UrlRecord eachUrl : toResubmit)
		{
			reportProgress(rate, message, current, total);
			// Crawl count 0 and no forced escaped form let the URL be crawled as if it were fresh.
			requeueWithCrawlCount(eachUrl, 0, false);
			current++;
		}
	}

	//add to done urls, clear active
	public UrlRecord completeUrl(MemorySpiderUrl completeUrl)
	{
		logger.debug(() -> "Completed " + completeUrl.getEncodedUrl());

		activeUrls.remove(completeUrl.getEncodedUrl());
		// The done map holds the stored record, not the in-memory active object.
		UrlRecord noLongerActive = storage.findPage(completeUrl);

		doneUrls.put(noLongerActive.getEncodedUrl(), noLongerActive);
		// The record is counted in the depth statistics as it enters done; removeDone uncounts it.
		recordDone(noLongerActive);
		return noLongerActive;
	}

	/**
	 * Returns true only when the fetched resource is neither active nor done, and in that case
	 * takes it out of waiting so it is not fetched a second time.
	 */
	public boolean resourceDone(MemorySpiderUrl resource)
	{
		logger.debug(() -> "resourceDone, url: " + resource.getEncodedUrl());

		boolean process = false;
		removeLoadingResource(resource.getEncodedUrl()); //remove from loading resources

		if(activeUrls.containsKey(resource.getEncodedUrl()))
		{
			logger.debug(() -> "url: " + resource.getEncodedUrl() + " active, will ignore");
		}
		else if(doneUrls.containsKey(resource.getEncodedUrl()))
		{
			logger.debug(() -> "url: " + resource.getEncodedUrl() + " was already done, ignoring this double crawl due to cache miss");
		}
		else
		{
			logger.debug(() -> "url: " + resource.getEncodedUrl() + " is not already done");

			if(waitingStore.remove(resource.getEncodedUrl()))
			{
				logger.debug(() -> "url: " + resource.getEncodedUrl() + " was waiting and has removed from waiting list");
			}

			process = true;
		}

		return process;
	}

	public void removeLoadingResource(String result)
	{
		logger.debug(() -> "removeLoadingResource=" + result + " loading resources=" + loadingResources);
		// ArrayList.remove drops the first matching entry; a URL not in the list is ignored.
		loadingResources.remove(result);
	}

	public int doneCount()
	{
		return doneUrls.size();
	}

	public int totalCount()
	{
		// Loading resources count toward the total, so tryAddLoading and queueUrls treat them as
		// taken slots against the total limit.
		return waitingSize() + activeUrls.size() + doneUrls.size() + loadingResources.size();
	}

	public int waitingCount()
	{
		// Unlike totalCount, this counts only waiting and active URLs; writeWaiting uses it as the
		// number of entries it writes.
		int waitingSize = waitingSize();
		int activeSize = activeUrls.size();
		int urlsWaiting = waitingSize + activeSize;
		logger.debug(() -> String.format("Calculating urlsWaiting - waitingSize: %d, activeSize: %d, total %d", waitingSize, activeSize, urlsWaiting));
		return urlsWaiting;
	}

	@Override
	public synchronized String toString()
	{
		return "QueueManager active" + activeUrls.size();
	}

	public int activeCount()
	{
		return activeUrls.size();
	}

	public SpiderProgress getStats()
	{
		return new SpiderProgress(doneUrls.size(), activeUrls.size(), waitingSize());
	}

	public void logActiveUrls()
	{
		logger.info("Active list contains " + activeUrls.size() + " urls");

		for(String eachUrl : activeUrls.keySet())
		{
			logger.info(eachUrl);
		}
	}

	public boolean tryAddLoading(String url)
	{
		boolean canQueue = false;

		// Loading is allowed when there is no total limit, when the total is below the limit, or
		// when the URL is already known and so adds no new entry.
		if(!config.getCrawlConfig().getLimitSearchTotal() || totalCount() < config.getCrawlConfig().getSearchTotalLimit() || !isNewUrl(url))
		{
			loadingResources.add(url);
			canQueue = true;
		}

		return canQueue;
	}

	public boolean isLimitReached()
	{
		return limitReached;
	}

	public void onSettingsLoaded()
	{
		// An empty exclude list excludes nothing, so filtering is skipped.
		if(!config.getExcludeManager().getRawExcludeListString().isEmpty())
		{
			excludeFromWaiting();
		}

		lastSettingsKey = config.getExcludeManager().getRawExcludeListString();
	}

	public void onSettingsChanged()
	{
		// Filters again only when the raw exclude text differs from the last one seen.
		if(!lastSettingsKey.equals(config.getExcludeManager().getRawExcludeListString()))
		{
			excludeFromWaiting();
		}

		lastSettingsKey = config.getExcludeManager().getRawExcludeListString();
	}

	private CrawlQueueItem activate(QueueUrl nextWaiting)
	{
		MemorySpiderUrl addedUrl = new MemorySpiderUrl(nextWaiting.getUrl(), results);
		addedUrl.setStatusCode(nextWaiting.getCrawlDepth());
		addedUrl.setRedirectCount(nextWaiting.getRedirectCount());
		addedUrl.setRootUrl(nextWaiting.getRootUrl());
		// The crawl count goes up by one per activation: a waiting entry with count 0 becomes an
		// active URL with count 1, and toWaitingUrl copies that 1 back if the URL is requeued.
		addedUrl.setCrawlCount(nextWaiting.getCrawlCount() + 1);
		addedUrl.setCrawlInEscapedFragmentForm(nextWaiting.getForceEscapedForm());

		activeUrls.put(nextWaiting.getUrl(), addedUrl);

		CrawlQueueItem item = new CrawlQueueItem(addedUrl, nextWaiting.getRootUrl());
		logger.debug(() -> "Popped " + item);
		return item;
	}

	private void excludeFromWaiting()
	{
		StopWatch watch = new StopWatch();
		watch.start();
		logger.info("Excluding urls from waiting maps");

		// Keeps only the waiting URLs that the exclude manager does not exclude; active and done
		// URLs are left as they are.
		waitingStore.retain(eachUrl -> !config.getExcludeManager().isExcluded(eachUrl));

		logger.info("Waiting maps updated, took " + watch.getResult());
	}

	private void reportProgress(RateLimitedMessageForwarder<Progress> rate, String message, int current, int total)
	{
		rate.forward(() -> new Progress((float) current / total, message));
	}

	private void queueInitial(SpiderConfig config, Set<StartUrl> startingUrls)
	{
		for(StartUrl eachStartUrl : startingUrls)
		{
			// Compares waiting plus active URLs with the limit and stops at the first start URL
			// that does not fit; with a limit of 2 and three start URLs, the third is dropped and
			// the loop ends.
			if(!config.getCrawlConfig().getLimitSearchTotal() || waitingCount() < config.getCrawlConfig().getSearchTotalLimit())
			{
				// Start URLs are queued at depth 0.
				QueueUrl wrappedUrl = new QueueUrl(eachStartUrl.getUrl(), eachStartUrl.getRootUrl(), 0);
				addWaiting(wrappedUrl);
			}
			else
			{
				if(!config.isFullVersion())
				{
					limitReached = true;
				}

				break;
			}
		}
	}

	private void removeDone(UrlRecord urlRecord)
	{
		doneUrls.remove(urlRecord.getEncodedUrl());
		forgetDone(urlRecord);
		urlRecord.flush();
	}

	private void requeueWithCrawlCount(UrlRecord url, int crawlCount, boolean forceEscape)
	{
		QueueUrl wrappedUrl = new QueueUrl(url.getEncodedUrl(), url.getDisplayUrl(), url.getDepth(), crawlCount, url.getRedirectCount(), forceEscape);
		// Removing the URL from done first is what lets addIfNew treat it as new.
		removeDone(url);
		addIfNew(wrappedUrl.getUrl(), wrappedUrl);
	}

	private void restoreActive()
	{
		for(MemorySpiderUrl active : new LinkedList<>(activeUrls.values()))
		{
			requeueActive(active);
		}
	}

	private boolean isNewUrl(String encodedUrl)
	{
		// A URL is new only if it is in none of done, active or waiting; loading resources are not
		// checked.
		return !doneUrls.containsKey(encodedUrl) && !activeUrls.containsKey(encodedUrl) && !waitingStore.contains(encodedUrl);
	}

	/**
	 * Returns true whenever the URL is active, whether or not anything changed, which ends
	 * lowerDepths' work for that URL.
	 */
	private boolean updateActive(QueueUrl queued)
	{
		MemorySpiderUrl active = activeUrls.get(queued.getUrl());

		if(active != null && queued.getCrawlDepth() < active.getDepth())
		{
			active.setStatusCode(queued.getCrawlDepth());
		}

		return active != null; //matched some active url
	}

	/**
	 * Gathers every outgoing reference of a page (images, stylesheets, links, scripts, meta tags)
	 * as entries at the given depth, with the page's display URL as root; push puts each at the
	 * front, so later groups come out first.
	 */
	private static Deque<QueueUrl> collectQueued(PageData page, int depth)
	{
		Deque<QueueUrl> toCollect = new LinkedList<>();

		pushAll(toCollect, page.getImages(), page.getDisplayUrl(), depth);
		pushAll(toCollect, page.getStylesheets(), page.getDisplayUrl(), depth);
		pushAll(toCollect, page.getLinks(), page.getDisplayUrl(), depth);
		pushAll(toCollect, page.getJsLinks(), page.getDisplayUrl(), depth);
		pushAll(toCollect, page.getMetaTags(), page.getDisplayUrl(), depth);

		return toCollect;
	}

	private static void pushAll(Deque<QueueUrl> toCollect, Iterable<? extends Link> links, String displayUrl, int depth)
	{
		for(Link eachLink : links)
		{
			toCollect.push(new QueueUrl(eachLink.getDestinationUrl(), displayUrl, depth));
		}
	}

	/**
	 * Yields the done page's links one step deeper only when the new depth is below the stored
	 * one; example: stored depth 3 and new depth 1 move the stats from 3 to 1 and push its links
	 * at the incremented depth, while an equal or greater depth yields an empty list.
	 */
	private Deque<QueueUrl> expandDone(QueueUrl queueUrl)
	{
		Deque<QueueUrl> work = new LinkedList<>();

		UrlRecord done = doneUrls.get(queueUrl.getUrl());

		if(done != null && queueUrl.getCrawlDepth() < done.getDepth())
		{
			recordDepth(done, done.getDepth(), queueUrl.getCrawlDepth());
			done.setStatusCode(queueUrl.getCrawlDepth());

			work = collectQueued(done, DepthUtil.increment(queueUrl.getCrawlDepth()));
		}

		return work;
	}

	// lowers the depth of an already known url and of the links found on it
	private void lowerDepths(String alreadyQueuedUrl, String rootUrl, int depth)
	{
		// An unlimited depth cannot lower anything, so nothing is walked.
		if(DepthUtil.isUnlimited(depth))
		{
			return;
		}

		Deque<QueueUrl> work = new LinkedList<>();
		work.push(new QueueUrl(alreadyQueuedUrl, rootUrl, depth));

		// Walks outward from the URL: an active or waiting match ends that path, while a done page
		// with a higher depth feeds its own links back into the work queue at the next depth.
		while(!work.isEmpty())
		{
			QueueUrl queueUrl = work.pop();

			if(updateActive(queueUrl))
			{
				continue;
			}

			// Done URLs skip the waiting update because of short-circuiting; for other URLs, a
			// false result from updateDepth sends them to expandDone, which yields nothing when
			// the URL is not done.
			if(doneUrls.containsKey(queueUrl.getUrl()) || !waitingStore.updateDepth(queueUrl))
			{
				work.addAll(expandDone(queueUrl));
			}
		}
	}

	//only adds if it's not found in done, active or waiting
	private void addIfNew(String encodedUrl, QueueUrl url)
	{
		if(isNewUrl(encodedUrl))
		{
			addWaiting(url);
		}
	}

	private void recordDone(UrlRecord record)
	{
		depthStats.countPage(record);
	}

	private void recordDepth(UrlRecord url, int oldDepth, int newDepth)
	{
		depthStats.updateCountsForPage(url, oldDepth, newDepth);
	}

	private void forgetDone(UrlRecord record)
	{
		depthStats.uncountPage(record);
	}

	public void refreshDepthStats()
	{
		// Used after bulk loads, since addDone itself does not touch the statistics.
		for(UrlRecord url : doneUrls.values())
		{
			recordDone(url);
		}
	}

	public Map<String, UrlRecord> getDoneUrls()
	{
		// Returns the live map, so any change the caller makes changes the queue.
		return doneUrls;
	}

	@Override
	public Map<String, MemorySpiderUrl> getActiveMap()
	{
		// A read-only view that still reflects later activations and completions.
		return Collections.unmodifiableMap(activeUrls);
	}

	@Override
	public Iterator<QueueUrl> iterateWaiting()
	{
		return waitingStore.iterator();
	}

	//storage serialisation
	private void reportWaitingSaved(RateLimitedMessageForwarder<Progress> rate, int waitingUrlCount, int total)
	{
		rate.forward(() -> new Progress((float) waitingUrlCount / total, "Saving waiting URL " + NumberFormat.USER.format(waitingUrlCount) + " of " + NumberFormat.USER.format(total)));
		rateLimitedLogger.info(() -> "Written " + NumberFormat.DEV.format(waitingUrlCount) + " of " + NumberFormat.DEV.format(total));
	}

	private void reportUrlCreated(RateLimitedMessageForwarder<Progress> rate, int created, int total)
	{
		rate.forward(() -> new Progress((float) created / total, "Creating SpiderUrls " + NumberFormat.USER.format(created) + " of " + NumberFormat.USER.format(total)));
		rateLimitedLogger.info(() -> NumberFormat.DEV.format(created) + " of " + NumberFormat.DEV.format(total));
	}

	private void reportDoneSaved(RateLimitedMessageForwarder<Progress> rate, int current, int total)
	{
		rate.forward(() -> new Progress((float) current / total, "Saving completed URL " + NumberFormat.USER.format(current) + " of " + NumberFormat.USER.format(total)));
		rateLimitedLogger.info(() -> NumberFormat.DEV.format(current) + " of " + NumberFormat.DEV.format(total));
	}

	private void reportWaitingRead(RateLimitedMessageForwarder<Progress> rate, int waitingUrlCount, int total)
	{
		rate.forward(() -> new Progress((float) waitingUrlCount / total, "Reading waiting URL " + NumberFormat.USER.format(waitingUrlCount) + " of " + NumberFormat.USER.format(total)));
		rateLimitedLogger.info(() -> "Read " + NumberFormat.DEV.format(waitingUrlCount) + " of " + NumberFormat.DEV.format(total) + " waiting urls");
	}

	private void reportDoneRead(RateLimitedMessageForwarder<Progress> rate, int read, int total)
	{
		rate.forward(() -> new Progress((float) (read - 1) / total, "Reading completed URL " + NumberFormat.USER.format(read) + " of " + NumberFormat.USER.format(total)));
		rateLimitedLogger.info(() -> "Read " + NumberFormat.DEV.format(read) + " of " + NumberFormat.DEV.format(total) + " done urls");
	}

	@SneakyThrows
	private void readWaiting(ObjectInputStream input, RateLimitedMessageForwarder<Progress> rate, StorageContext storageContext, WasCancelledChecker cancel)
	{
		// The leading count tells how many QueueUrl records follow; each one is read, has its
		// strings transformed against the storage context and is added to waiting.
		int expectedCount = input.readInt();
		StopWatch watch = new StopWatch();
		watch.start();
		logger.info("Reading " + NumberFormat.DEV.format(expectedCount) + " waiting urls");
		for(int i = 0; i < expectedCount; i++)
		{
			QueueUrl queued = QueueUrl.readFields(input);
			queued.transformStrings(storageContext);

			addWaiting(queued);

			reportWaitingRead(rate, i + 1, expectedCount);

			// Cancellation is checked after each URL.
			cancel.check();
		}

		rate.flush();
		logger.info("Read " + NumberFormat.DEV.format(expectedCount) + " waiting urls in " + watch.getResult());
	}

	@SneakyThrows
	private void writeWaiting(ObjectOutputStream output, RateLimitedMessageForwarder<Progress> rate, WasCancelledChecker cancel)
	{
		// The header count includes active URLs, which are written after the waiting ones as
		// waiting entries, so a reload queues them again.
		int queuedUrlsTotal = waitingCount();
		logger.info("Writing Queue Manger, waiting url: " + NumberFormat.DEV.format(queuedUrlsTotal));

		output.writeInt(queuedUrlsTotal);

		int waitingUrlCount = 0;
		Iterator<QueueUrl> it = waitingStore.iterator();
		while(it.hasNext())
		{
			QueueUrl next = it.next();
			next.writeFields(output);
			waitingUrlCount++;

			reportWaitingSaved(rate, waitingUrlCount, queuedUrlsTotal);

			cancel.check();
		}

		for(MemorySpiderUrl activeUrl : activeUrls.values())
		{
			QueueUrl asQueuedUrl = toWaitingUrl(activeUrl);
			asQueuedUrl.writeFields(output);

			waitingUrlCount++;
			reportWaitingSaved(rate, waitingUrlCount, queuedUrlsTotal);
		}

		// Checked only with assertions enabled; the number written must match the header, because
		// readWaiting reads exactly that many records.
		assert waitingUrlCount == queuedUrlsTotal :
				String.format("Completed (%d) doesn't match queuedUrlsTotal (%d). Difference of %d", waitingUrlCount, queuedUrlsTotal, Math.abs(queuedUrlsTotal - waitingUrlCount));

		rate.flush();
	}

	@SneakyThrows
	private void writeDone(ObjectOutputStream output, RateLimitedMessageForwarder<Progress> rate, WasCancelledChecker cancel)
	{
		int total = doneUrls.size();

		StopWatch watch = new StopWatch();
		watch.start();
		logger.info("Writing Queue Manager, done urls: " + NumberFormat.DEV.format(total));
		// The count header tells readDone how many records to read.
		output.writeInt(total); //number of done urls

		int current = 0;
		for(Map.Entry<String, UrlRecord> eachDone : doneUrls.entrySet())
		{
			eachDone.getValue().writeTo(output);
			current++;
			reportDoneSaved(rate, current, total);
			cancel.check();
		}

		rate.flush();

		logger.info("Wrote " + NumberFormat.DEV.format(total) + " done urls in " + watch.getResult());
	}

	@SneakyThrows
	private void readDone(ObjectInputStream input, RateLimitedMessageForwarder<Progress> rate, StorageContext context, WasCancelledChecker cancel)
	{
		// The bulk importer collects link rows from here until the finally block ends the import.
		linkImporter().ifPresent(AbstractBulkImporter::bulkImportBegin);

		int count = input.readInt();

		StopWatch watch = new StopWatch();
		watch.start();
		logger.info("Reading " + NumberFormat.DEV.format(count) + " done urls");
		try
		{
			for(int read = 0; read < count; read++)
			{
				UrlRecord restored = UrlRecord.readFrom(input, config, results);
				restored.transformStrings(context);
				// Restored records go straight to done; load counts their depth statistics
				// afterwards.
				addDone(restored);

				reportDoneRead(rate, read + 1, count);

				cancel.check();
			}

			logger.info("Read " + NumberFormat.DEV.format(count) + " done urls in " + watch.getResult());
		}
		finally
		{
			// Runs even on failure or cancellation, so the import begun above is always ended; the
			// message reports how many link rows are pending.
			int toImport = (int) linkImporter().map(AbstractBulkImporter::getImportRowCount).orElse(0L).longValue();
			String importMessage = "Importing " + NumberFormat.USER.format(toImport) + " links\nThis can take some time depending on the number of links and speed of your disk";
			rate.forward(() -> new Progress(importMessage));
			rate.flush();
			linkImporter().ifPresent(AbstractBulkImporter::bulkImportEnd);
		}
	}

	/** The links of the restored urls are bulk imported when the crawl is stored in the database. */
	private Optional<AbstractBulkImporter> linkImporter()
	{
		// Empty for any storage other than the database strategy, which turns the begin and end
		// calls in readDone into no-ops.
		return results.getStorage() instanceof DbStorageStrategy db ? Optional.of(db.getSpiderData().getLinksImporter()) : Optional.empty();
	}

	public void addDone(UrlRecord urlRecord)
	{
		// Puts or replaces by encoded URL without touching the depth statistics.
		doneUrls.put(urlRecord.getEncodedUrl(), urlRecord);
	}

	private void addWaiting(QueueUrl queueUrl)
	{
		waitingStore.add(queueUrl);
	}

	private int waitingSize()
	{
		return waitingStore.size();
	}

	private QueueUrl toWaitingUrl(MemorySpiderUrl activeUrl)
	{
		// Copies the active URL's crawl count as it is, without undoing the increment made in
		// activate.
		return new QueueUrl(activeUrl.getEncodedUrl(), activeUrl.getDisplayUrl(), activeUrl.getDepth(), activeUrl.getCrawlCount(), activeUrl.getRedirectCount(), activeUrl.isCrawlInEscapedFragmentForm());
	}
}
