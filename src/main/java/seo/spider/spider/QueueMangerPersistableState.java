/*
 * Holds the crawl queue state read back from a serialized stream and converts it into the current
 * storage types. readObject fills in any map the stream lacked by moving entries out of the
 * matching set, so later code uses only the maps. convertDoneUrls turns done entries into
 * UrlRecords found through crawl storage, and convertWaitingUrls groups waiting entries by level
 * as QueueUrls. Both remove each entry as they go, report rate-limited progress and call the
 * cancel checker after every entry, so a map yields its entries only on the first call.
 */
package seo.spider.spider;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.data.SpiderURL;
import seo.spider.results.CrawlStorageType;
import seo.spider.results.ResultsContext;
import seo.spider.results.ResultsManager;
import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.StorageContext;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.NumberFormat;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedLogger;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class QueueMangerPersistableState implements Serializable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LogManager.getLogger(QueueMangerPersistableState.class);
    private static final RateLimitedLogger rateLimitedLogger = new RateLimitedLogger(logger, 5);
    //
    // NEVER RENAME THESE FIELDS AS THESE DEFINE THE FIELD NAME IN THE
    // PERSISTED FORMAT. DOING SO WOULD INTRODUCE A PERSISTENCE BREAKING CHANGE
    //
    private Set<QueueURL> mWaiting = new HashSet<QueueURL>();
    /**
     * These sets are only a source for readObject, which empties each one after moving its entries
     * into the matching map.
     */
    private Set<SpiderURL> mActive = new HashSet<SpiderURL>();
    private Set<String> mDone = new HashSet<String>();
    /**
     * Read by URL string in buildCrawlUrl and passed whole to SpiderUrlConverter; readObject
     * replaces a null with an empty map.
     */
    private Map<String, String> mRootMap = new HashMap<String, String>();
    
    /**
     * The working form of the queue, keyed by URL string; readObject builds any of these that the
     * stream did not contain.
     */
    private Map<String, QueueURL> mWaitingMap = new HashMap<String, QueueURL>();
    private Map<String, SpiderURL> mActiveMap = new HashMap<String, SpiderURL>();
    private Map<String, SpiderURL> mDoneMap = new HashMap<String, SpiderURL>();
    
    
    /**
     * Private, so other classes cannot construct this directly; the shown code fills it through
     * readObject.
     */
    private QueueMangerPersistableState() {
    }
    
    /**
     * Field initializers do not run during deserialization, so a field absent from the stream is
     * null after defaultReadObject. The null checks below rely on that to tell which form was
     * stored.
     */
    private void readObject(final ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        
        if (mWaitingMap == null) {
            mWaitingMap = new HashMap<>();
            // A waiting entry with URL u becomes the pair u to that entry. Since QueueURL equality
            // is by URL, the set already held at most one entry per URL.
            mWaiting.forEach((url) -> mWaitingMap.put(url.getUrl(), url));
            mWaiting.clear();
        }
        if (mActiveMap == null) {
            mActiveMap = new HashMap<>();
            mActive.forEach((url) -> mActiveMap.put(url.getUrl(), url));
            mActive.clear();
        }
        
        if (mDoneMap == null) {
            mDoneMap = new HashMap<>();
            
            // When the stream carried no done map, every string from mDone is keyed to this one
            // shared SpiderURL object, so those keys hold no per-URL data.
            final SpiderURL mockSpiderUrl = new SpiderURL("");
            
            mDone.forEach((url) -> mDoneMap.put(url, mockSpiderUrl));
            mDone.clear();
        }
        
        if (mRootMap == null) {
            mRootMap = new HashMap<>();
        }
    }

    
    /**
     * For each done entry, converts it to page data with mRootMap and the crawl storage, then
     * looks up its stored UrlRecord and keys the result by encoded URL. The map is drained as it
     * goes, and progress is flushed once the loop ends. An empty mDoneMap returns an empty map
     * without reporting any progress.
     */
    public Map<String, UrlRecord> convertDoneUrls(final RateLimitedMessageForwarder<Progress> progressForwarder,
                                                  final ResultsManager resultsManager,
                                                  final WasCancelledChecker cancelledChecker) {
        
        final Map<String, UrlRecord> done = new HashMap<>();
        int i = 0;
        
        final int total = mDoneMap.size();
        
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        final Iterator<Entry<String, SpiderURL>> iterator = mDoneMap.entrySet().iterator();
        
        logger.info(() -> "Converting " + NumberFormat.DEV.format(total) + " SpiderURLs to MemorySpiderUrls");
        
        while(iterator.hasNext()) {
            final Entry<String, SpiderURL> next = iterator.next();
            final ResultsContext resultsContext = resultsManager.getStorage(CrawlStorageType.CRAWL);
            final MemorySpiderUrl pageData = SpiderUrlConverter
                    .toPageData(next.getValue(), mRootMap, resultsContext);
            
            
            // A page whose encoded URL is already a key is not looked up again, so the first
            // record for it is kept.
            if (!done.containsKey(pageData.getEncodedUrl())) {
                final UrlRecord urlRecord = 
                        resultsContext.getStorage().getUrlStorage()
                            .findPage(pageData);
                
                done.put(urlRecord.getEncodedUrl(), urlRecord);
            }
            
            i++;
            
            reportDoneProgress(progressForwarder, i, total);
            
            
            // Removing each converted entry leaves mDoneMap empty after a full run, so a second
            // call returns an empty map.
            iterator.remove();
            
            // Called after the removal, so whatever the checker does on cancel leaves the
            // converted entries already out of mDoneMap.
            cancelledChecker.check();
        }

        logger.info("Converted " + NumberFormat.DEV.format(i) + " SpiderURLs to MemorySpiderUrls in " + stopWatch.getResult());
        progressForwarder.flush();

        return done;
    }
    
    /**
     * The fraction is i over total; for example, 50 of 200 gives 0.25. The loop never runs when
     * total is 0, so this never divides by zero.
     */
    private void reportDoneProgress(final RateLimitedMessageForwarder<Progress> progressForwarder,
                                    int i,
                                    final int total) {
         progressForwarder.forward(() -> 
                 new Progress(i / (float)total, 
                         "Converted completed URL " + NumberFormat.USER.format(i) + " of " 
                                        + NumberFormat.USER.format(total)));
         
         rateLimitedLogger.info(() -> "Converted " + NumberFormat.DEV.format(i) + " of " 
                 + NumberFormat.DEV.format(total) + " done URLS");
         
     }
    
    /**
     * Converts waiting entries into QueueUrls grouped by crawl level, draining mWaitingMap and
     * checking for cancel after each entry. Unlike convertDoneUrls, it ends without flushing the
     * progress forwarder.
     */
    public Map<Integer, Map<String, QueueUrl>> convertWaitingUrls(final RateLimitedMessageForwarder<Progress> progressForwarder,
                                                                  final StorageContext storageContext,
                                                                  final WasCancelledChecker cancelChecker) {
        final Map<Integer, Map<String, QueueUrl>> waiting = new HashMap<>();

        final Iterator<Entry<String, QueueURL>> iter = mWaitingMap.entrySet().iterator();
        final int total = mWaitingMap.size();
        
        int i = 0;
        
        
        while(iter.hasNext()) {
            final Entry<String, QueueURL> next = iter.next();
            
            // Groups by level: two URLs at level 1 and one at level 3 give {1: two entries, 3: one
            // entry}.
            final Map<String, QueueUrl> map = waiting.computeIfAbsent(
                    next.getValue().getLevel(), (k) -> new HashMap<String, QueueUrl>());
            
            map.put(next.getKey(), buildCrawlUrl(next.getValue(), storageContext));
            
            i++;
            reportWaitingProgress(progressForwarder, i, total);
            
            iter.remove();

            cancelChecker.check();
        }

        
        return waiting;
    }
    

    @Override
    public String toString() {
        return "QueueMangerPersistableState [mWaiting=" + mWaiting + ", mActive="
            + mActive + ", mDone=" + mDone + ", mRootMap=" + mRootMap
            + ", mWaitingMap=" + mWaitingMap + ", mActiveMap=" + mActiveMap
            + ", mDoneMap=" + mDoneMap + "]";
    }

    
    /**
     * The root comes from mRootMap by URL and is null when the URL has none. The new QueueUrl is
     * passed through transformStrings with the storage context before it is returned.
     */
    private QueueUrl buildCrawlUrl(final QueueURL queueURL,
                                   final StorageContext storageContext) {
        final QueueUrl spiderURL = 
                new QueueUrl(queueURL.mUrl, 
                        mRootMap.get(queueURL.mUrl), 
                        queueURL.mLevel, 
                        queueURL.mCrawlCount,
                        queueURL.mRedirectCount, 
                        queueURL.mForceEscapedForm);

        spiderURL.transformStrings(storageContext);
        return spiderURL;
    }
    
    /**
     * Same fraction as reportDoneProgress: 30 of 120 waiting URLs reports 0.25.
     */
    private void reportWaitingProgress(final RateLimitedMessageForwarder<Progress> progressForwarder,
                                       int i,
                                       final int total) {
        progressForwarder.forward(() -> 
                new Progress(i / (float)total, 
                        "Converted waiting URL " + NumberFormat.USER.format(i) + " of " 
                                       + NumberFormat.USER.format(total)));
        
        rateLimitedLogger.info(() -> "Converted " + NumberFormat.DEV.format(i) + " of " 
                + NumberFormat.DEV.format(total) + " waiting URLs");
        
    }

}
