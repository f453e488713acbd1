/*
 * Keeps running crawl statistics for one ResultsContext and writes them to or reads them from
 * object streams. addUrl and removeUrl adjust counters and response times. For pages that pass the
 * internal HTML page filter, they also update a top 20 list of pages by unique inlinks and a top
 * 100 queue of language errors by URLs affected, both computed from the context's link and
 * language error storage. In SEO_SPIDER_IMPORT mode that ranking work is skipped per URL and done
 * in one pass by processImportedUrls, which then switches back to CRAWL. Serialisation always
 * writes version 3, and deserialise also reads versions 1 and 2.
 */
package seo.spider.results;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.PriorityQueue;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.seoelements.InternalHtmlPageFilter;
import seo.spider.seoelements.SeoElementFilter;

import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.LanguageInfo;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.languagetool.LanguageError;
import uk.co.mivotor.seospider.languagetool.LanguageErrorStore;
import uk.co.mivotor.seospider.storage.StoredErrorCounts;
import uk.co.mivotor.seospider.storage.LinkStorage;
import uk.co.mivotor.ui.visualisations.VisNodes;
import uk.co.mivotor.utils.serialisation.ListSerialiser;
import uk.co.mivotor.utils.string.SfToStringBuilder;

public class SpiderStats {

    private static final Logger LOGGER = LogManager.getLogger(SpiderStats.class.getName());

    /**
     * The owning context, which supplies the results map, the config and the link storage that the
     * rankings are computed from.
     */
    private ResultsContext spider;

    /**
     * Kept sorted by descending inlink count and capped at 20 by mergeTopInLink; it is a
     * synchronized list because readers copy it while the crawl updates it.
     */
    private final List<TopInLinksData> topInLinks = Collections.synchronizedList(new LinkedList<>());
    /**
     * A min-heap on URLs affected, so poll removes the error affecting the fewest URLs; this is
     * how the cap of 100 keeps the largest ones.
     */
    private final PriorityQueue<TopLanguageErrorsData> topLanguageErrors =
            new PriorityQueue<>(Comparator.comparingInt(TopLanguageErrorsData::getUrlsAffected));

    /**
     * Decides which records count as pages for linksTotal, for both rankings and for isUrlIndexed.
     */
    private final SeoElementFilter elementFilter = new InternalHtmlPageFilter();
    /**
     * Number of records accepted by elementFilter; it is the denominator of getPercentageOfLinks.
     */
    private volatile int linksTotal;
    /**
     * Counts only records that aren't external.
     */
    private int totalUrlsCrawled;
    /**
     * Counts only records that VisNodes treats as visible nodes.
     */
    private int visualisationsCrawlCount;

    private DepthStats depthStats;
    private ResponseTimes responseTimes;

    /**
     * CRAWL by default; SEO_SPIDER_IMPORT defers the ranking updates to processImportedUrls.
     */
    private ProcessMode processMode = ProcessMode.CRAWL;

    SpiderStats(ResultsContext spider) {
        this.spider = spider;
        depthStats = new DepthStats();
        responseTimes = new ResponseTimes();

        // Resets the objects created just above; deserialisation then replaces depthStats and
        // responseTimes with the stored ones.
        initialiseStats();
    }

    public static SpiderStats create(ResultsContext spider) {
        return new SpiderStats(spider);
    }

    /**
     * Factory method for deserialising data out of an {@link ObjectInputStream}.
     * @param spider The {@link ResultsContext} that owns this instance.
     * @param objectInputStream The stream containing the serialised crawl data.
     * @return A new instance of {@link SpiderStats} fully initialised with the serialised data from the stream.
     *         An {@link IOException} is thrown if the stored version is not supported.
     */
    @SneakyThrows
    public static SpiderStats deserialise(ResultsContext spider,
                                          ObjectInputStream objectInputStream) {
        // The leading int selects the layout. Any value other than 1, 2 or 3 is logged and raised
        // as an IOException, which SneakyThrows passes out unchecked.
        final int version = objectInputStream.readInt();
        if (version == 1) {
            return readVersion1(spider, objectInputStream);
        } else if (version == 2) {
            return readVersion2(spider, objectInputStream);
        } else if (version == 3) {
            return readVersion3(spider, objectInputStream);
        } else {
            LOGGER.error("Unsupported version {}", version);
            throw new IOException("Unsupported version " + version);
        }
    }

    /**
     * Writes the stats into the stream.
     * @param mSpider The {@link SpiderStats} to persist
     * @param objectOutputStream The destination.
     */
    @SneakyThrows
    public static void serialise(SpiderStats mSpider, ObjectOutputStream objectOutputStream) {
        // Always writes version 3, and the field order below must match readVersion3 exactly.
        objectOutputStream.writeInt(3);

        DepthStats.writeStats(mSpider.depthStats, objectOutputStream);

        ListSerialiser.serialise(mSpider.topInLinks, objectOutputStream, TopInLinksData::write);
        // Language errors are written from a copy taken under the lock, in the heap's internal
        // order rather than sorted.
        ListSerialiser.serialise(mSpider.getTopLanguageErrors(), objectOutputStream,
                TopLanguageErrorsData::serialise);

        objectOutputStream.writeInt(mSpider.linksTotal);
        objectOutputStream.writeInt(mSpider.totalUrlsCrawled);
        objectOutputStream.writeInt(mSpider.visualisationsCrawlCount);

        ResponseTimes.write(mSpider.responseTimes, objectOutputStream);
    }

    /**
     * Resets the state of this instance.
     */
    public void reset() {
        initialiseStats();
    }

    public void addUrl(UrlRecord urlRecord) {
        // For external records, a robots-blocked counter in the serializable results is
        // incremented, the internal or the external one depending on isInternal.
        if (urlRecord.isExternal()) {
            updateLinkCounts(urlRecord);
        }

        // Only pages that pass the filter count towards linksTotal; in import mode their inlink
        // and language error rankings wait for processImportedUrls.
        if (elementFilter.matchesPage(urlRecord)) {
            linksTotal++;
            if (processMode != ProcessMode.SEO_SPIDER_IMPORT) {
                recordHyperlinks(urlRecord);
                updateTopLanguageErrors(urlRecord);
            }
        }

        if (VisNodes.isVisibleNode(urlRecord)) {
            visualisationsCrawlCount++;
        }

        responseTimes.addResponse(urlRecord);
        incrementTotalUrls(urlRecord);
    }

    /**
     * Mirrors addUrl step by step, so adding and then removing one record restores the plain
     * counters; unlike addUrl, it updates the rankings whatever the process mode.
     */
    public void removeUrl(UrlRecord urlRecord) {
        if (urlRecord.isExternal()) {
            removeLinkCounts(urlRecord);
        }

        if (elementFilter.matchesPage(urlRecord)) {
            linksTotal--;
            // Drops the page from the top inlinks list, and the language error ranking is
            // recomputed from what the storage now holds for this URL.
            removeTopInLinks(urlRecord);
            updateTopLanguageErrors(urlRecord);
        }

        if (VisNodes.isVisibleNode(urlRecord)) {
            visualisationsCrawlCount--;
        }

        responseTimes.removeResponse(urlRecord);
        decrementTotalUrls(urlRecord);
    }

    public void setProcessMode(ProcessMode mode) {
        processMode = mode;
    }

    public void processImportedUrls() {
        if (processMode == ProcessMode.SEO_SPIDER_IMPORT) {
            // Walks every record in the results map and reads each one's unique inlink count from
            // its own crawl context's link storage; mergeTopInLink ignores records that aren't
            // indexed pages.
            for (UrlRecord urlRecord : spider.getResults().getResultsByUrl().values()) {
                final int numInLinks = urlRecord.getCrawlContext().getLinkStorage()
                        .getLinkSummary(urlRecord.getEncodedUrl()).getUniqueInlinkCount();
                mergeTopInLink(new TopInLinksData(urlRecord.getEncodedUrl(), numInLinks));

                updateTopLanguageErrors(urlRecord);
            }
        }
        // The mode returns to CRAWL even if it wasn't SEO_SPIDER_IMPORT, so the import pass runs
        // at most once per setProcessMode call.
        processMode = ProcessMode.CRAWL;
    }

    public ResponseTimes getResponseTimes() {
        return responseTimes;
    }

    public final DepthStats getDepthStats() {
        return depthStats;
    }

    public final synchronized List<TopInLinksData> getTopInLinks() {
        // Returns an immutable snapshot, so callers can iterate over it while the crawl keeps
        // merging.
        return List.copyOf(topInLinks);
    }

    public final synchronized List<TopLanguageErrorsData> getTopLanguageErrors() {
        // A mutable copy in heap order, not sorted by URLs affected.
        return new ArrayList<>(topLanguageErrors);
    }

    public final synchronized void clearTopLanguageErrors() {
        topLanguageErrors.clear();
    }

    public synchronized void updateTopLanguageErrors(final UrlRecord url) {
        // When no language check is enabled, the ranking is left unchanged.
        if (spider.getConfig().getLanguageToolConfig().isAnyCheckEnabled()) {
            List<TopLanguageErrorsData> languageErrorsData = collectLanguageErrors(url);
            mergeLanguageErrors(languageErrorsData);
        }
    }

    public int getLinksTotal() {
        return linksTotal;
    }

    public int getVisualisationsCrawlCount() {
        return visualisationsCrawlCount;
    }

    public int getTotalInlinksSum() {
        // Example: 500 crawled URLs, 20 internal and 5 external URLs blocked by robots.txt give
        // 525.
        return getTotalUrlsCrawled() + getInternalBlockedByRobotsTxt() + getExternalBlockedByRobotsTxt();
    }

    public int getInternalBlockedByRobotsTxt() {
        return spider.getResults().getSerializableResults().getInternalBlockedByRobotsTxt();
    }

    public int getExternalBlockedByRobotsTxt() {
        return spider.getResults().getSerializableResults().getExternalBlockedByRobotsTxt();
    }

    public int getTotalUrlsCrawled() {
        return totalUrlsCrawled;
    }

    /**
     * Divides the page's unique inlinks by linksTotal and returns a percentage rounded to two
     * decimals; 25 inlinks over 200 pages gives 12.5, and the result is 0 while no page has been
     * counted.
     */
    public double getPercentageOfLinks(final UrlRecord url) {
        return Percentages.percentage(
                url.getCrawlContext().getLinkStorage().getLinkSummary(url.getEncodedUrl())
                        .getUniqueInlinkCount(),
                getLinksTotal());
    }

    @Override
    public boolean equals(Object value) {
        if (this == value) {
            return true;
        } else if (value instanceof SpiderStats) {
            final SpiderStats specification = (SpiderStats) value;
            // topLanguageErrors and processMode take no part in equality.
            return Objects.equals(depthStats, specification.depthStats)
                    && Objects.equals(topInLinks, specification.topInLinks)
                    && linksTotal == specification.linksTotal
                    && totalUrlsCrawled == specification.totalUrlsCrawled
                    && visualisationsCrawlCount == specification.visualisationsCrawlCount
                    && Objects.equals(responseTimes, specification.responseTimes);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing an instance always throws, so instances can't be used as keys in hash-based sets
        // or maps.
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return new SfToStringBuilder("SpiderStats", this)
                .append("mDepthStats", depthStats)
                .append("mTopInLinks", topInLinks)
                .append("mTopLanguageErrors", topLanguageErrors)
                .append("mLinksTotal", linksTotal)
                .append("mTotalURLCrawled", totalUrlsCrawled)
                .append("mVisualisationsCrawlCount", visualisationsCrawlCount)
                .append("mResponseTimes", responseTimes)
                .toString();
    }

    /**
     * Clears both rankings and zeros the local counters under the instance lock; the
     * robots-blocked counts held in the serializable results aren't reset here.
     */
    private synchronized void initialiseStats() {
        depthStats.resetCounts();
        responseTimes.clear();
        topInLinks.clear();
        topLanguageErrors.clear();
        linksTotal = 0;
        totalUrlsCrawled = 0;
        visualisationsCrawlCount = 0;
    }

    private void updateLinkCounts(UrlRecord urlRecord) {
        SerializableSpiderResults results = spider.getResults().getSerializableResults();

        if (urlRecord.isInternal()) {
            results.incrementInternalBlockedByRobotsTxt();
        } else {
            results.incrementExternalBlockedByRobotsTxt();
        }
    }

    private void removeLinkCounts(UrlRecord urlRecord) {
        SerializableSpiderResults results = spider.getResults().getSerializableResults();

        if (urlRecord.isInternal()) {
            results.decrementInternalBlockedByRobotsTxt();
        } else {
            results.decrementExternalBlockedByRobotsTxt();
        }
    }

    private void incrementTotalUrls(final UrlRecord url) {
        if (!url.isExternal()) {
            totalUrlsCrawled++;
        }
    }

    private void decrementTotalUrls(final UrlRecord url) {
        if (!url.isExternal()) {
            totalUrlsCrawled--;
        }
    }

    private synchronized void recordHyperlinks(final UrlRecord url) {
        // A set, so a destination reached more than once, or one equal to the page itself, is
        // merged only once.
        final Set<String> linksList = new HashSet<>();
        linksList.add(url.getEncodedUrl());
        // The page's own URL and the destination of every link from getImages are the candidates.
        for (AhrefLink ahrefLink : url.getImages()) {
            linksList.add(ahrefLink.getDestinationUrl());
        }

        LOGGER.debug(() -> "spiderUrl: " + url.getEncodedUrl() + " has " + linksList.size() + " hyperlinks");

        final LinkStorage targetStorage = url.getCrawlContext().getLinkStorage();

        for (String iEncodedURL : linksList) {
            final int numberInLinks = targetStorage.getLinkSummary(iEncodedURL)
                    .getUniqueInlinkCount();

            LOGGER.debug(() -> "encodedDestURL: " + iEncodedURL + " has " + numberInLinks + " inlinks");

            // Each candidate is merged with its current unique inlink count; mergeTopInLink
            // ignores candidates that aren't crawled pages passing the filter.
            mergeTopInLink(new TopInLinksData(iEncodedURL, numberInLinks));
        }
    }

    private synchronized void removeTopInLinks(final UrlRecord url) {
        Iterator<TopInLinksData> iterator = topInLinks.iterator();

        // Removes only the first entry for the URL; mergeTopInLink keeps at most one entry per
        // URL.
        while (iterator.hasNext()) {
            if (iterator.next().getEncodedUrl().equals(url.getEncodedUrl())) {
                iterator.remove();
                break;
            }
        }

        // The counts of the remaining entries are re-read from the context's link storage after
        // the removal.
        for (final TopInLinksData inLink : topInLinks) {
            inLink.setNumInLinks(spider.getLinkStorage().getLinkSummary(inLink.getEncodedUrl())
                    .getUniqueInlinkCount());
        }
    }

    private List<TopLanguageErrorsData> collectLanguageErrors(final UrlRecord url) {
        final List<TopLanguageErrorsData> languageErrors = new ArrayList<>();

        // Builds one entry per stored error on the page, each carrying crawl-wide counts read from
        // the crawl context's language error storage under that error's key.
        for (final LanguageError languageError : LanguageErrorStore.loadCollection(url).getErrors()) {
            final StoredErrorCounts errorCounts =
                    url.getCrawlContext().getLanguageErrorStorage().getErrorCounts(languageError.getKey(url));
            final LanguageInfo languageInfo = LanguageErrorStore.loadLanguageInfo(url);
            final TopLanguageErrorsData topLanguageErrorsData = new TopLanguageErrorsData(
                    languageError.getRuleId(),
                    languageError.getText(url),
                    languageInfo.getLanguage(),
                    languageError.getErrorType(),
                    languageError.getError(),
                    errorCounts.getSampleEncodedUrl(),
                    errorCounts.getErrorCount(),
                    errorCounts.getUrlsAffected());

            languageErrors.add(topLanguageErrorsData);
        }

        return languageErrors;
    }

    private void mergeLanguageErrors(final List<TopLanguageErrorsData> dataToMerge) {
        // For each error, any entry with the same key is removed first, so an update replaces the
        // entry rather than duplicating it. The error is re-added only while it affects at least
        // one URL, so a count of 0 removes it.
        for (TopLanguageErrorsData languageError : dataToMerge) {
            Iterator<TopLanguageErrorsData> iterator = topLanguageErrors.iterator();

            while (iterator.hasNext()) {
                if (iterator.next().getKey().equals(languageError.getKey())) {
                    iterator.remove();
                    break;
                }
            }

            if (languageError.getUrlsAffected() > 0) {
                topLanguageErrors.offer(languageError);
            }

            // Keep only the 100 errors affecting the most URLs
            while (topLanguageErrors.size() > 100) {
                // Example: with 101 entries, poll drops the one with the fewest URLs affected,
                // leaving 100.
                topLanguageErrors.poll();
            }
        }
    }

    private boolean isUrlIndexed(final String encUrl) {
        // True only when the context holds a record for the URL and that record passes the page
        // filter.
        final UrlRecord url = spider.getResult(encUrl);
        if (url != null) {
            return elementFilter.matchesPage(url);
        }
        return false;
    }

    /**
     * Keeps the list sorted by descending count, with one entry per URL and at most 20 entries.
     */
    private synchronized void mergeTopInLink(TopInLinksData data) {

        if (!isUrlIndexed(data.getEncodedUrl())) {
            return;
        }

        boolean addedAsCurrentlyTop20 = false;

        // Any old entry for the URL is removed first, so an updated count moves it to its new
        // position.
        for (int i = 0; i < topInLinks.size(); i++) {
            final TopInLinksData current = topInLinks.get(i);
            if (data.getEncodedUrl().equals(current.getEncodedUrl())) {
                topInLinks.remove(i);
                break;
            }
        }

        // Inserts before the first entry with a strictly lower count, so ties go after existing
        // entries; for example, counts 50, 30, 10 plus a new 30 give 50, 30, new 30, 10.
        for (int i = 0; i < topInLinks.size(); i++) {
            final TopInLinksData current = topInLinks.get(i);
            if (data.getNumInLinks() > current.getNumInLinks()) {
                topInLinks.add(i, data);
                addedAsCurrentlyTop20 = true;
                break;
            }
        }

        // Otherwise the entry is appended only if there is room and it has at least one inlink, so
        // a URL whose count fell to 0 drops out of the list.
        if (!addedAsCurrentlyTop20
                && topInLinks.size() < 20
                && data.getNumInLinks() > 0) {
            topInLinks.add(data);
        }

        // Trims the lowest entries after an insertion has pushed the list past 20.
        while (topInLinks.size() > 20) {
            topInLinks.remove(topInLinks.size() - 1);
        }
    }

    @SneakyThrows
    private static SpiderStats readVersion1(ResultsContext spider, ObjectInputStream objectInputStream) {
        final SpiderStats specification = new SpiderStats(spider);
        specification.depthStats = DepthStats.readLegacyStats(objectInputStream);
        specification.topInLinks.addAll(ListSerialiser.unserialise(objectInputStream,
                TopInLinksData::read));

        specification.linksTotal = objectInputStream.readInt();
        specification.totalUrlsCrawled = objectInputStream.readInt();
        specification.visualisationsCrawlCount = objectInputStream.readInt();

        specification.responseTimes = ResponseTimes.read(objectInputStream);
        return specification;
    }

    @SneakyThrows
    private static SpiderStats readVersion2(ResultsContext spider, ObjectInputStream objectInputStream) {
        final SpiderStats specification = new SpiderStats(spider);
        specification.depthStats = DepthStats.readLegacyStats(objectInputStream);
        specification.topInLinks.addAll(ListSerialiser.unserialise(objectInputStream,
                TopInLinksData::read));

        specification.topLanguageErrors.addAll(
                ListSerialiser.unserialise(objectInputStream, TopLanguageErrorsData::unserialise));

        specification.linksTotal = objectInputStream.readInt();
        specification.totalUrlsCrawled = objectInputStream.readInt();
        specification.visualisationsCrawlCount = objectInputStream.readInt();

        specification.responseTimes = ResponseTimes.read(objectInputStream);
        return specification;
    }

    @SneakyThrows
    private static SpiderStats readVersion3(ResultsContext spider,
                                            ObjectInputStream objectInputStream) {
        final SpiderStats specification = new SpiderStats(spider);
        // Version 3 differs from version 2 only in using the current depth stats format, and this
        // read order must match serialise.
        specification.depthStats = DepthStats.readStats(objectInputStream);
        specification.topInLinks.addAll(ListSerialiser.unserialise(objectInputStream,
                TopInLinksData::read));

        specification.topLanguageErrors.addAll(ListSerialiser.unserialise(
                objectInputStream, TopLanguageErrorsData::unserialise));

        specification.linksTotal = objectInputStream.readInt();
        specification.totalUrlsCrawled = objectInputStream.readInt();
        specification.visualisationsCrawlCount = objectInputStream.readInt();

        specification.responseTimes = ResponseTimes.read(objectInputStream);
        return specification;
    }
}
