/*
 * Resolves each robots.txt query against its host's file, downloading that file at most once per
 * host while later queries for the same host wait. handle checks for an enabled override, then the
 * cache, and otherwise queues the query and starts a RobotsFetchTask on its own thread pool. The
 * finished fetch returns through onRobotsFetched, which caches the result and answers every
 * waiting query. pendingQueries is a plain HashMap with no locking, so handle and onRobotsFetched
 * have to run on one thread, as RobotsHandlerFactory arranges.
 */
package seo.spider.robots;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.RobotsOverride;
import seo.spider.config.RobotsTxtMode;
import seo.spider.config.SpiderConfig;
import seo.spider.spider.HstsHandler;

import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.LruCache;

public class RobotsWorker implements BrowserWrapper, RobotsFetchListener {
    private static final Logger logger = LogManager.getLogger( RobotsWorker.class.getName() );

    private final SpiderConfig config;
    private final HstsHandler context;
    /**
     * Must be set before the first query needs a download, because queueQuery hands this field to
     * each RobotsFetchTask.
     */
    private RobotsFetchListener listener = null;
    private final ExecutorService executor;
    private final Map<String, HostRobots> cache;
    private final Map<String, List<CrawlTask>> pendingQueries;

    RobotsWorker(SpiderConfig config, HstsHandler context) {
        this.config = config;
        this.context = context;
        executor = Executors.newCachedThreadPool( new NamedThreadFactory("RobotsWorker") );
        cache = new LruCache<>( 100 );
        pendingQueries = new HashMap<>();
    }

    public void setListener(RobotsFetchListener listener) {
        this.listener = listener;
    }

    @Override
    public void handle(final CrawlTask pQuery) {
        logger.debug( () -> "Received robots.txt query " + pQuery );

        // When robots.txt is ignored but a custom robots.txt is enabled, the query still
        // goes through processQuery, where answerQuery returns the ignored answer along with the
        // host's sitemaps.
        if (config.getCrawlConfig().getRobotsTxtMode() == RobotsTxtMode.IGNORE && !isRobotsDisabled()) {
            pQuery.getCallback().onAllowed( CrawlResult.allowedWithReason("robots.txt Ignored") );
        } else {
            processQuery(pQuery);
        }
    }

    @Override
    public void onRobotsFetched(RobotsFetchResult result) {
        if (pendingQueries.containsKey(result.getKey())) {
            List<CrawlTask> queries = pendingQueries.get(result.getKey());
            // The key is removed and cached together, so later queries for this host hit the cache
            // instead of starting another download.
            pendingQueries.remove(result.getKey());
            cache.put(result.getKey(), result.getRobots());

            for (CrawlTask query : queries) {
                answerQuery(result.getRobots(), query);
            }
        } else {
            // No queries waited on this key, so the result is discarded without caching.
            logger.warn("Downloaded robots file for " + result.getUrl().toString() + " but didn't expect it");
        }
    }

    @Override
    public void shutdown() {
        logger.debug( "Shutting down robots.txt worker threads" );
        executor.shutdown();
    }

    public static String cacheKey(URL url) {
        String key = url.getProtocol() + "://" + url.getHost() + ":" + url.getPort();
        logger.debug( () -> "Returning key: " + key);
        return key;
    }

    private boolean isRobotsDisabled() {
        // custom robots.txt files are in use when one of them is enabled
        return config.getCustomRobotsConfig().getAllRobotsOverrides().stream().anyMatch(RobotsOverride::isOverrideEnabled);
    }

    private void processQuery(CrawlTask query) {
        try {
            URL url = URLFactory.createURL( query.getEncodedUrl() );
            URL root = URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), "");
            String key = cacheKey(url);

            Optional<RobotsOverride> override = config.getCustomRobotsConfig().getRobotsOverride(url);

            // An enabled override is parsed again for every query and never cached, and it takes
            // precedence over a cached download.
            if (override.isPresent() && override.get().isOverrideEnabled()) {
                logger.debug("Override robots, using user defined string");
                HostRobots robots = RobotsTester.loadFromString(override.get().getCustomRobots(), root, config.getUserAgentConfig());
                answerQuery(robots,query);
            } else if (cache.containsKey(key)) {
                logger.debug(() -> "Already have robots.txt cached for " + key);
                answerQuery(cache.get(key), query);
            } else {
                logger.debug(() -> "Queuing query for " + key);
                // Any key not found in the cache starts a new download or joins one already
                // running.
                queueQuery(key, query, root);
            }
        } catch (MalformedURLException e) {
            logger.warn("Could not create a valid url from " + query.getEncodedUrl() + " reason: " + e.toString());

            // An unparsable URL is let through
            deliverAnswer(CrawlResult.allowed("", "", 0), query.getCallback(), Collections.emptyList());
        }
    }

    private void queueQuery(String key, CrawlTask query, URL root) {
        // Only the first query for a key starts a fetch; later ones join its list and are answered
        // in arrival order.
        if (pendingQueries.containsKey(key)) {
            logger.debug("Download for this in progress, adding to the list");
            pendingQueries.get(key).add(query);
        } else {
            logger.debug("Starting a fresh download");
            List<CrawlTask> queue = new ArrayList<>();
            queue.add(query);
            pendingQueries.put(key, queue);

            executor.execute(new RobotsFetchTask(config, context, listener, root, key));
        }
    }

    private void answerQuery(HostRobots mRobotsTxt, CrawlTask query) {
        // The IGNORE check repeats here because that mode reaches this method when robots skipping
        // is on; sitemaps are delivered either way.
        CrawlResult result = config.getCrawlConfig().getRobotsTxtMode() == RobotsTxtMode.IGNORE ? CrawlResult.allowedWithReason("robots.txt Ignored") : mRobotsTxt.checkUrl(query.getEncodedUrl(), query.isForceUglyUrl());
        List<String> sitemaps = mRobotsTxt.getSitemaps();
        deliverAnswer(result, query.getCallback(), sitemaps);
    }

    private void deliverAnswer(CrawlResult answer, LoadListener callback, List<String> sitemaps) {
        answer.setSitemaps(sitemaps);
        // In IGNORE_AND_REPORT mode a disallowed answer still goes to onAllowed, keeping
        // allowed=false and the matching line so the caller can report it.
        if (answer.isAllowed() || config.getCrawlConfig().getRobotsTxtMode() == RobotsTxtMode.IGNORE_AND_REPORT) {
            callback.onAllowed( answer );
        } else {
            callback.onBlocked( answer );
        }
    }
}
