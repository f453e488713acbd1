/*
 * Finds near-duplicate pages by comparing stored MinHash signatures pairwise across the rows of
 * the content element's all filter. For each row index, compareItem gathers matches against every
 * later row into a SimilarUrls made by the supplied factory. storeItem then writes those matches
 * into the shared map under both URLs, so each unordered pair is hashed once yet appears in both
 * directions. A pair counts only if both rows are eligible, they are different items, they pass
 * the same-group rule and their score reaches the configured minimum.
 */
package seo.spider.seoelements;

import java.util.Map;

import org.codelibs.minhash.MinHash;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.results.ResultsAccessor;
import seo.spider.ui.duplicatecontent.DuplicateContentDetailsInfo;

import uk.co.mivotor.seospider.content.DuplicateFinder;
import uk.co.mivotor.seospider.content.SimilarUrls;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.progress.IndexedThreadedTask;
import uk.co.mivotor.seospider.storage.db.FilterKeyType;

public class DuplicateContentRunTask extends IndexedThreadedTask {

    private final SpiderConfigPersistableState config;
    /**
     * Matches keyed by URL, supplied by the caller and filled by storeSimilarUrls for both sides
     * of every pair.
     */
    private final Map<String, SimilarUrls> similarUrlsByUrl;

    DuplicateContentRunTask(final ContentElement contentElement,
            final ResultsAccessor resultsAccessor,
            final Map<String, SimilarUrls> similarUrlsByUrl) {
        super(
                resultsAccessor.getResults(),
                FilterKeyType.POST_CRAWL_ANALYSIS,
                contentElement.findAction(ContentElement.allFilter, CrawlDiffType.NONE),
                SimilarUrls::new);
        this.config = resultsAccessor.getConfigState();
        this.similarUrlsByUrl = similarUrlsByUrl;
    }

    // Compares the row at the given index with every row after it.
    protected void compareFollowing(final int index, final SimilarUrls similarUrls) {
        final var row1 = getRow(index);
        if (DuplicateFinder.isEligible(row1)) {
            // Starting at index + 1 visits each unordered pair once, from its lower index.
            for (int index2 = index + 1; index2 < loopCount; ) {
                final var row2 = getRow(index2++);
                if (isCandidatePair(row1, row2)) {
                    addIfSimilar(row1, row2, similarUrls);
                }
            }
        }
    }

    private boolean isCandidatePair(final UrlRecord row1, final UrlRecord row2) {
        return !DuplicateFinder.isSameItem(row1, row2)
                && isNotSameGroup(row1, row2)
                && DuplicateFinder.isEligible(row2);
    }

    private boolean isNotSameGroup(final UrlRecord row1, final UrlRecord row2) {
        // With same-group exclusion off this is always true; with it on, a pair passes only if the
        // two pages' canonical URLs differ.
        return !config.getCrawlConfig().getIgnorePaginatedUrlsForDuplicateFilters()
                || !HrefLangReturnLinkUtils.getCanonicalUrl(row1).equals(HrefLangReturnLinkUtils.getCanonicalUrl(row2));
    }

    private void addIfSimilar(final UrlRecord row1, final UrlRecord row2, final SimilarUrls similarUrls) {
        final var byteArrayCache = row1.getCrawlContext().getNearDuplicateStore();
        final var hashLeft = byteArrayCache.get(row1.getEncodedUrl()).getBytes();
        final var hashRight = byteArrayCache.get(row2.getEncodedUrl()).getBytes();
        // A row whose cached signature is empty cannot be scored, so the pair is skipped rather
        // than counted as similar.
        if (hashLeft.length > 0 && hashRight.length > 0) {
            final var minSimilarity = config.getDuplicateConfig().getNearDuplicateThreshold();
            final var similarity = compareHashes(hashLeft, hashRight);
            // The test uses the 0..100 score, so a raw MinHash value of 0.9 scores 80, which meets
            // a minimum of 80 but not one of 81.
            if (similarity >= minSimilarity) {
                similarUrls.add(new DuplicateContentDetailsInfo(
                        row1.getEncodedUrl(),
                        row2.getEncodedUrl(),
                        similarity,
                        IndexabilityChecks.getReasonsText(row2)
                ));
            }
        }
    }

    private int compareHashes(final byte[] hashLeft, final byte[] hashRight) {
        return toSimilarityScore(MinHash.compare(hashLeft, hashRight));
    }

    protected void storeSimilarUrls(final int index, final SimilarUrls similarUrls) {
        final var row1 = getRow(index);

        // Reverse entries go under each matched URL first, then the forward list is merged into
        // this row's own entry, which computeIfAbsent creates if no earlier reverse match made
        // one.
        addReverseMatches(row1, similarUrls);
        similarUrlsByUrl.computeIfAbsent(row1.getEncodedUrl(), url -> new SimilarUrls()).addAll(similarUrls);
    }

    // Records each match in the other direction as well, under the matched URL.
    private void addReverseMatches(final UrlRecord source, final SimilarUrls similarUrls) {
        for (final var info : similarUrls.toList()) {
            final var url = info.getUrl2();
            final var similarity = info.getSimilarity();
            // Each reverse entry keeps the same score and swaps the URLs, but takes its details
            // from the source row's own lookup.
            similarUrlsByUrl.computeIfAbsent(url, checkUrl -> new SimilarUrls())
                    .add(new DuplicateContentDetailsInfo(
                            url,
                            source.getEncodedUrl(),
                            similarity,
                            IndexabilityChecks.getReasonsText(source)));
        }
    }

    @Override
    public String getName() {
        return "DuplicateContentCrawlAnalysisRunTask";
    }

    @Override
    protected void handleResult(final int index, final Object items) {
        storeSimilarUrls(index, (SimilarUrls) items);
    }

    @Override
    protected void processItem(final int index, final Object items) {
        compareFollowing(index, (SimilarUrls) items);
    }

    // Maps a MinHash similarity of 0.5..1.0 onto a score of 0..100.
    public static int toSimilarityScore(final float similarity) {
        // Inputs below 0.5 clamp to 0.5 and inputs above 1.0 clamp to 1.0, so 0.75 gives round(200
        // × 0.25) = 50, 0.4 gives 0 and 1.0 gives 100.
        return Math.round(200f * (Math.min(Math.max(0.5f, similarity), 1.0f) - 0.5f));
    }
}
