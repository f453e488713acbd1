/*
 * Sorts crawled images into filters. Every 2xx image goes into the all filter, and into the
 * over-size filter when its body exceeds the configured limit. Three ImageErrorTracker instances
 * fill the alt-text filters. Pages that are not image candidates act as link sources: each
 * ImageLink from their getMetaTags is passed to every tracker, which tracks the target and adds it
 * once it is known. process and handleCrawledUrl share processPage with opposite actions, and
 * invalidate must run before the trackers are used because it loads their stores.
 */
package seo.spider.seoelements;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import seo.spider.displaystrategy.ImagesDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.ImageLink;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

public class PageElements extends SeoElement {

    public static final String imagesType = SeoElementType.IMAGES.getLocalisedName();

    public static final SeoElementFilterKey allFilterKey = SeoElementFilterKey.IMAGES_ALL;
    public static final SeoElementFilterKey overSizeFilterKey = SeoElementFilterKey.IMAGES_OVER_X_KB;
    public static final SeoElementFilterKey missingAltTextFilterKey = SeoElementFilterKey.IMAGES_MISSING_ALT_TEXT;
    public static final SeoElementFilterKey missingAltAttributeFilterKey = SeoElementFilterKey.IMAGES_MISSING_ALT_ATTRIBUTE;
    public static final SeoElementFilterKey altTextLengthFilterKey = SeoElementFilterKey.IMAGES_ALT_TEXT_OVER_X_CHARACTERS;

    private static final List<SeoElementFilterKey> filterKeys3 = Arrays.asList(allFilterKey,
            overSizeFilterKey,
            missingAltTextFilterKey,
            missingAltAttributeFilterKey,
            altTextLengthFilterKey);

    private final ImagesMissingAltTextElement missingAltTextTracker;
    private final ImagesMissingAltAttributeElement missingAltTracker;
    private final AltTextOverLimitElement altTextLengthTracker;
    private final List<ImageErrorTracker> trackers;

    public PageElements(ResultsAccessor results) {
        super(results, SeoElementType.IMAGES, filterKeys3);

        // Every key gets a request built by createRequest; the trackers below take their requests
        // from these registrations, so this line must come first.
        filterKeys3.forEach(k -> registerAction(k, this::createRequest));

        this.missingAltTextTracker = new ImagesMissingAltTextElement(results, findAction(missingAltTextFilterKey, CrawlDiffType.NONE));
        this.missingAltTracker = new ImagesMissingAltAttributeElement(results, findAction(missingAltAttributeFilterKey, CrawlDiffType.NONE));
        this.altTextLengthTracker = new AltTextOverLimitElement(results, findAction(altTextLengthFilterKey, CrawlDiffType.NONE));
        // Fixed order in which load, clear and link events reach the trackers.
        this.trackers = List.of(missingAltTextTracker, missingAltTracker, altTextLengthTracker);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        trackers.forEach(ImageErrorTracker::load);
    }

    @Override
    public OverviewChartData getOverviewChartData() {
        return OverviewChartData.bar();
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key) {
        return allFilterKey != key;
    }

    @Override
    public void resetState() {
        super.resetState();
        trackers.forEach(ImageErrorTracker::clear);
    }

    @Override
    public boolean isApplicable(UrlRecord h1) {
        return isImageCandidate(h1);
    }

    @Override
    public void process(UrlRecord h1, ProcessMode mode) {
        // In CRAWL mode the image page is also matched against addresses already tracked from
        // earlier links; other modes skip that step.
        processPage(h1, 
                r -> r.addUrl(h1), 
                mode == ProcessMode.CRAWL ? st -> st.addIfTracked(h1) : t -> {
                },
                this::addLink);
    }

    @Override
    public void handleCrawledUrl(UrlRecord h1) {
        // Reverses process: removes the page from its filters, drops it from tracked filters, and
        // untracks the links of non-image pages.
        processPage(h1, 
                r -> r.removeUrl(h1), 
                st -> st.removeIfTracked(h1),
                this::removeLink);
    }

    public List<ImageLink> getImagesMissingAltText() {
        return missingAltTextTracker.getImagesMissingAltText();
    }

    public List<ImageLink> getMissingAltImages() {
        return missingAltTracker.getImagesMissingAltAttribute();
    }

    @Override
    public String getDescription() {
        return "Images with 2xx response";
    }

    @Override
    SeoElementFilterKey getPrimaryKey() {
        return allFilterKey;
    }
    
    /**
     * Indexability is not checked, unlike the hreflang rule: a non-indexable image with status 200
     * still qualifies.
     */
    public static boolean isImageCandidate(UrlRecord h1) {
        return HttpStatusChecks.statusClass(h1) == 2 && ContentTypeChecks.isImage(h1);
    }

    private void addLink(ImageLink link){
        trackers.forEach(t -> t.handleLinkAdded(link));
    }
    
    private void removeLink(ImageLink link){
        trackers.forEach(t -> t.handleLinkRemoved(link));
    }

    private void checkOversized(UrlRecord page, Consumer<ContentRequest> action) {
        // The limit is in kilobytes times 1024: with a limit of 100 the threshold is 102400 bytes,
        // so a 102400-byte body is not over and a 102401-byte body is.
        if (page.getBodySize() > 1024 * results.getConfigState().getFilterWatermarkConfig().getImageMaxSizeKiloBytes()) {
            action.accept(findAction(overSizeFilterKey, CrawlDiffType.NONE));
        }
    }

    private void processPage(UrlRecord h1, Consumer<ContentRequest> action, Consumer<ImageErrorTracker> trackerAction, Consumer<ImageLink> linkAction) {
        if (isApplicable(h1)) {
            action.accept(findAction(allFilterKey, CrawlDiffType.NONE));
            checkOversized(h1, action);

            // Here the trackers act only on the image page itself; link handling happens in the
            // else branch.
            trackers.forEach(trackerAction::accept);
        } else{
            // Every page that is not a candidate, including a non-2xx image, hands its image links
            // to the trackers.
            h1.getMetaTags().forEach(linkAction::accept);
        }
    }

    private ContentRequest createRequest(SeoElementKey key) {
        return new ContentRequest(new ImagesDisplayStrategy(results, key));
    }
}
