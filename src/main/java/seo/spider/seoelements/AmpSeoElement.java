/*
 * Classifies crawled AMP pages into filter buckets. During the crawl, each applicable record runs
 * through a fixed series of per-page validation checks, and each failing check's key goes to a
 * consumer that either adds the URL to that key's action or removes it. Three PredicateLinkTask
 * sub tasks, held in subTasks, cover checks that depend on other records. They are fed after the
 * per-page checks and are loaded or cleared together with the element. The two analysis-time keys,
 * non-200 and missing AMP tag, are filled after the crawl by AmpCrawlAnalysisRunTask and emptied
 * by AmpCrawlAnalysisClearTask.
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.BiPredicate;
import java.util.function.Consumer;

import seo.spider.displaystrategy.UpdateMode;
import seo.spider.displaystrategy.UpdateModeDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;
import uk.co.mivotor.seospider.data.AbstractLink;
import uk.co.mivotor.seospider.data.AmpHtmlValidationData;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.IndexabilityChecks;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.storage.db.MultiMapId;
import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.utils.functional.Callback;

public class AmpSeoElement extends SeoElement {
    public static final String typeName = SeoElementType.AMP.getLocalisedName();
    public static final SeoElementFilterKey ampAll = SeoElementFilterKey.AMP_ALL;
    public static final SeoElementFilterKey ampNon200 = SeoElementFilterKey.AMP_NON_200;
    public static final SeoElementFilterKey missingNonAmpReturnLink = SeoElementFilterKey.MISSING_NON_AMP_RETURN_LINK;
    public static final SeoElementFilterKey ampMissingCanonicalToNonAmp = SeoElementFilterKey.AMP_MISSING_CANONICAL_TO_NON_AMP;
    public static final SeoElementFilterKey ampNonIndexableCanonical = SeoElementFilterKey.AMP_NON_INDEXABLE_CANONICAL;
    public static final SeoElementFilterKey ampIndexable = SeoElementFilterKey.AMP_INDEXABLE;
    public static final SeoElementFilterKey ampNonIndexable = SeoElementFilterKey.AMP_NON_INDEXABLE;
    public static final SeoElementFilterKey ampMissingAmpTag = SeoElementFilterKey.AMP_MISSING_AMP_TAG;
    public static final SeoElementFilterKey ampMissingDoctype = SeoElementFilterKey.AMP_MISSING_DOCTYPE;
    public static final SeoElementFilterKey ampMissingHead = SeoElementFilterKey.AMP_MISSING_HEAD;
    public static final SeoElementFilterKey ampMissingBody = SeoElementFilterKey.AMP_MISSING_BODY;
    public static final SeoElementFilterKey ampMissingCanonical = SeoElementFilterKey.AMP_MISSING_CANONICAL;
    public static final SeoElementFilterKey ampMissingCharset = SeoElementFilterKey.AMP_MISSING_CHARSET;
    public static final SeoElementFilterKey ampMissingViewport = SeoElementFilterKey.AMP_MISSING_VIEWPORT;
    public static final SeoElementFilterKey ampMissingAmpScript = SeoElementFilterKey.AMP_MISSING_AMP_SCRIPT;
    public static final SeoElementFilterKey ampMissingAmpBoilerplate = SeoElementFilterKey.AMP_MISSING_AMP_BOILERPLATE;
    public static final SeoElementFilterKey ampContainsDisallowedHtml = SeoElementFilterKey.AMP_CONTAINS_DISALLOWED_HTML;
    public static final SeoElementFilterKey ampOtherValidationErrors = SeoElementFilterKey.AMP_OTHER_VALIDATION_ERRORS;
    /**
     * Sub tasks for cross-record checks; each one writes into the action of the filter key it was
     * created with.
     */
    private final DuplicateAwareElement nonConfirmationCanonical;
    private final DuplicateAwareElement missingNonAmpCanonical;
    private final DuplicateAwareElement nonIndexableCanonical;
    /**
     * Every task built by createMultiMap is appended here, so invalidate and resetState reach all
     * three in one pass.
     */
    private final List<DuplicateAwareElement> subTasks = new ArrayList<>();
    /**
     * Fixed key order passed to the superclass and joined into the post-crawl names of the
     * analysis action; the constructor registers a strategy for each of these keys.
     */
    private static final List<SeoElementFilterKey> filterKeys4 = Arrays.asList(
            ampAll,
            ampNon200,
            missingNonAmpReturnLink,
            ampMissingCanonicalToNonAmp,
            ampNonIndexableCanonical,
            ampIndexable,
            ampNonIndexable,
            ampMissingAmpTag,
            ampMissingDoctype,
            ampMissingHead,
            ampMissingBody,
            ampMissingCanonical,
            ampMissingCharset,
            ampMissingViewport,
            ampMissingAmpScript,
            ampMissingAmpBoilerplate,
            ampContainsDisallowedHtml,
            ampOtherValidationErrors
    );

    public AmpSeoElement(ResultsAccessor resultsAccessor) {
        super(resultsAccessor, SeoElementType.AMP, filterKeys4);

        // Each key gets a ContentRequest whose display strategy carries its UpdateMode. Only
        // ampNon200 and ampMissingAmpTag are DURING_ANALYSIS, which are the two keys the run task
        // fills after the crawl.
        addFilterStrategy(ampAll, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampNon200, UpdateMode.DURING_ANALYSIS);
        addFilterStrategy(missingNonAmpReturnLink, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampMissingCanonicalToNonAmp, UpdateMode.DURING_CRAWL);

        addFilterStrategy(ampNonIndexableCanonical, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampIndexable, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampNonIndexable, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampMissingAmpTag, UpdateMode.DURING_ANALYSIS);
        addFilterStrategy(ampMissingDoctype, UpdateMode.DURING_CRAWL);

        addFilterStrategy(ampMissingHead, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampMissingBody, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampMissingCanonical, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampMissingCharset, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampMissingViewport, UpdateMode.DURING_CRAWL);

        addFilterStrategy(ampMissingAmpScript, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampMissingAmpBoilerplate, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampContainsDisallowedHtml, UpdateMode.DURING_CRAWL);
        addFilterStrategy(ampOtherValidationErrors, UpdateMode.DURING_CRAWL);

        // These are created after all registrations because createMultiMap looks up the action for
        // its key once, at construction, and keeps it. Each predicate receives (page, link target)
        // and flags, in turn, a target that isNotLinkedBack rejects, a target that is itself AMP,
        // or a target the indexability checker rejects.
        nonConfirmationCanonical = createMultiMap(MultiMapId.AMP_HTML_NON_CONFIRMATION_CANONICAL, missingNonAmpReturnLink, this::isNotLinkedBack);
        missingNonAmpCanonical = createMultiMap(MultiMapId.AMP_HTML_MISSING_NON_AMP_CANONICAL, ampMissingCanonicalToNonAmp, (UrlRecord source, UrlRecord target) -> isAmpPage(target));
        nonIndexableCanonical = createMultiMap(MultiMapId.AMP_HTML_NON_INDEXABLE_CANONICAL, ampNonIndexableCanonical, (UrlRecord source, UrlRecord target) -> isNotIndexable(target));
    }

    @Override
    public void invalidate() {
        // The superclass is invalidated first, and then each sub task reloads.
        super.invalidate();
        subTasks.forEach(DuplicateAwareElement::load);
    }

    @Override
    public OverviewChartData getOverviewChartData() {
        return OverviewChartData.bar();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key) { return ampAll != key; }

    @Override
    public boolean isApplicable(UrlRecord urlRecord) {
        // Both conditions must hold. For example, an AMP record whose own flag says not indexable
        // is skipped by every check, and processAmpPage does nothing for it.
        return urlRecord.isInternal() && urlRecord.isAmp();
    }

    @Override
    public Optional<CrawlAnalysisTask> getOptionalAction() {
        // The run and clear tasks are supplied lazily, so a fresh task bound to this element is
        // built each time the analysis asks for one.
        return Optional.of(new CrawlAnalysisTask(
                () -> new AmpCrawlAnalysisRunTask(this),
                () -> new AmpCrawlAnalysisClearTask(this),
                "AmpHtmlCrawlAnalysis",
                typeName,
                SeoElementFilterKey.joinPostCrawlNames(filterKeys4),
                true
        ));
    }

    @Override
    public void process(UrlRecord urlRecord, ProcessMode mode) {
        // For an applicable page, the per-page checks add the URL to each failing key, and then
        // the callback feeds the three sub tasks. The clearRelated calls below run for every
        // record, applicable or not.
        processAmpPage(urlRecord,
                contentType -> findAction(contentType, CrawlDiffType.NONE).addUrl(urlRecord),
                () -> {
                    nonConfirmationCanonical.process(urlRecord);
                    // With no internal href to another page the URL goes straight to
                    // ampMissingCanonicalToNonAmp; otherwise missingNonAmpCanonical processes the record.
                    dispatchByCanonical(urlRecord,
                            contentType -> findAction(contentType, CrawlDiffType.NONE).addUrl(urlRecord),
                            DuplicateAwareElement::process
                    );
                    nonIndexableCanonical.process(urlRecord);
                }
        );
        nonConfirmationCanonical.clearRelated(urlRecord);
        missingNonAmpCanonical.clearRelated(urlRecord);
        nonIndexableCanonical.clearRelated(urlRecord);
    }

    @Override
    public void handleCrawledUrl(UrlRecord urlRecord) {
        // Mirror of process: the same checks pick the keys, but the URL is removed from each
        // action, and the sub tasks refresh related entries instead of processing the record.
        processAmpPage(urlRecord,
                contentType -> findAction(contentType, CrawlDiffType.NONE).removeUrl(urlRecord),
                () -> {
                    nonConfirmationCanonical.refreshRelated(urlRecord);
                    dispatchByCanonical(urlRecord,
                            contentType -> findAction(contentType, CrawlDiffType.NONE).removeUrl(urlRecord),
                            DuplicateAwareElement::refreshRelated
                    );
                    nonIndexableCanonical.refreshRelated(urlRecord);
                }
        );
    }

    @Override
    public void resetState() {
        super.resetState();
        subTasks.forEach(DuplicateAwareElement::clear);
    }

    @Override
    public String getDescription() { return "Internal AMP URLs"; }

    @Override
    SeoElementFilterKey getPrimaryKey() {
        return ampAll;
    }

    private void addFilterStrategy(SeoElementFilterKey key, UpdateMode mode) {
        // The key the factory receives, not the outer key, goes to the display strategy, and mode
        // is captured separately for each registration.
        registerAction(key, k -> new ContentRequest(new UpdateModeDisplayStrategy(typeName, mode, results, k)));
    }

    // A page with no internal canonical link to another page is flagged directly; otherwise the canonical pairs are checked
    private void dispatchByCanonical(UrlRecord urlRecord,
                                     Consumer<SeoElementFilterKey> consumer,
                                     BiConsumer<DuplicateAwareElement, UrlRecord> biConsumer) {
        // For example, hrefs that are all external, self-referencing, or none at all, send the key
        // at once, while hrefs [internal canonical] make noneMatch false and leave the decision to
        // the sub task, which skips self-referencing links.
        if (urlRecord.getCanonicalLinks()
                .stream()
                .noneMatch(link -> link.isInternal() && !link.getDestinationUrl().equals(link.getSourceUrl())))
            consumer.accept(ampMissingCanonicalToNonAmp);
        else {
            biConsumer.accept(missingNonAmpCanonical, urlRecord);
        }
    }

    private void processAmpPage(UrlRecord urlRecord,
                        Consumer<SeoElementFilterKey> consumer,
                        Callback callback) {
        if (isApplicable(urlRecord)) {
            consumer.accept(ampAll);

            // Precondition: an applicable record must carry AMP HTML validation data of type
            // AmpHtmlValidationData. An empty Optional throws IllegalStateException.
            final AmpHtmlValidationData data = urlRecord.getAmpHtmlValidationData()
                    .orElseThrow(IllegalStateException::new);

            // All per-page keys are emitted before the callback runs the sub tasks. One of
            // ampIndexable and ampNonIndexable is always emitted, because both checks ask the same
            // checker with opposite outcomes.
            checkDoctype(data, consumer);
            checkHead(data, consumer);
            checkBody(data, consumer);
            checkCanonical(data, consumer);
            checkCharset(data, consumer);
            checkViewport(data, consumer);
            checkAmpScript(data, consumer);
            checkBoilerplate(data, consumer);
            checkIndexableCanonical(urlRecord, consumer);
            checkNonIndexableCanonical(urlRecord, consumer);
            checkDisallowedHtml(data, consumer);
            checkValidationErrors(data, consumer);

            callback.call();
        }
    }

    /**
     * Each check is independent and emits at most one key, so a page can collect several, for
     * example missing head and missing body together.
     */
    private void checkDoctype(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (!data.isDoctypeValid())
            consumer.accept(ampMissingDoctype);
    }

    private void checkHead(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (!data.isContainsHead())
            consumer.accept(ampMissingHead);
    }

    private void checkBody(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (!data.isContainsBody())
            consumer.accept(ampMissingBody);
    }

    private void checkCanonical(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (!data.isContainsCanonical())
            consumer.accept(ampMissingCanonical);
    }

    private boolean isNotLinkedBack(PageData data, UrlRecord urlRecord) {
        // Compares the target's audio link titles with the source page's encoded URL. For example,
        // a target with no audio links makes noneMatch true, so the pair counts as not linked
        // back.
        return urlRecord.getAmpHtmlLinks().stream().map(AbstractLink::getDestinationUrl).noneMatch(title -> title.equals(data.getEncodedUrl()));
    }

    private boolean isAmpPage(UrlRecord urlRecord) {
        return urlRecord.isAmp();
    }

    /**
     * Uses the crawl context's indexability checker, not the record's own isInternal flag that
     * isApplicable reads.
     */
    private boolean isNotIndexable(UrlRecord urlRecord) { return !IndexabilityChecks.isIndexable(urlRecord); }

    private void checkCharset(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (!data.isCharsetValid())
            consumer.accept(ampMissingCharset);
    }

    private void checkViewport(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (!data.isViewportValid())
            consumer.accept(ampMissingViewport);
    }

    private void checkAmpScript(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (!data.isAmpScriptValid())
            consumer.accept(ampMissingAmpScript);
    }

    private void checkBoilerplate(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (!data.isAmpBoilerplateValid())
            consumer.accept(ampMissingAmpBoilerplate);
    }

    private void checkIndexableCanonical(UrlRecord urlRecord, Consumer<SeoElementFilterKey> consumer) {
        if (IndexabilityChecks.isIndexable(urlRecord))
            consumer.accept(ampIndexable);
    }

    private void checkNonIndexableCanonical(UrlRecord urlRecord, Consumer<SeoElementFilterKey> consumer) {
        if (!IndexabilityChecks.isIndexable(urlRecord))
            consumer.accept(ampNonIndexable);
    }

    private void checkDisallowedHtml(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (data.isContainsDisallowed())
            consumer.accept(ampContainsDisallowedHtml);
    }

    private void checkValidationErrors(AmpHtmlValidationData data, Consumer<SeoElementFilterKey> consumer) {
        if (!data.isValid())
            consumer.accept(ampOtherValidationErrors);
    }

    /**
     * Every sub task shares isApplicable as its filter for which records to process and uses the
     * key's action as its output.
     */
    private DuplicateAwareElement createMultiMap(MultiMapId multiMapId,
                                                 SeoElementFilterKey key,
                                                 BiPredicate<UrlRecord, UrlRecord> predicate) {
        PredicateLinkTask task = new PredicateLinkTask(
                multiMapId,
                findAction(key, CrawlDiffType.NONE),
                this::isApplicable,
                results,
                predicate
        );

        subTasks.add(task);
        return task;
    }
}
