/*
 * Builds a graph node for each scored url, one url per step, holding the urls whose scores flow
 * into it and the number of distinct places it links out to. The incoming list comes from the link
 * sources stored for the url. A source that is a redirect or is canonicalised elsewhere is
 * replaced, recursively, by the urls that link to it, so score passes through the chain to the url
 * it lands on. The outgoing count resolves each link's destination through redirects and
 * canonicals and counts distinct final targets, caching each resolution. After the last url the
 * graph and score map go to IterationState.
 */
package uk.co.mivotor.seospider.linkscore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.time.StopWatch;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * Builds the link score graph of the internal urls.
 */
public class GraphBuildingState extends BaseState {

    private static final Logger LOG = LogManager.getLogger(GraphBuildingState.class);

    private final ContentRequest mUrls;
    private final int mNumInternalUrls;
    private final ScoreMap mScores;
    /**
     * Cache from a link destination to the url reached after following its redirects and
     * canonicals, shared by every url in the pass so each destination is resolved once.
     */
    private final Map<String, String> mEncodedUrls = new HashMap<>();
    private final LinkScoreGraph mGraph = new LinkScoreGraph();
    /**
     * Times this pass only, separate from the context's stopwatch that times the whole run.
     */
    private final StopWatch mStopWatch = new StopWatch();
    private int mIndex = 0;


    public GraphBuildingState(
            final TaskContext mContext,
            final ContentRequest urls,
            final ScoreMap scores) {
        super("LinkScoreGraphBuildingState", mContext);
        mUrls = urls;
        mNumInternalUrls = urls.size();
        mScores = scores;
        mStopWatch.start();
    }

    @Override
    public boolean step() {
        assert mIndex < mNumInternalUrls;

        final UrlRecord url = mUrls.getUrl(mIndex);
        // Only urls already in the score map get a node, which IterationState relies on when it
        // looks nodes up.
        if (mScores.containsScore(url)) {
            // An empty exclude url means no source is filtered out at the top level.
            final GraphNode node = new GraphNode(collectLinks(url, ""), countUniqueLinks(url));
            mGraph.addNode(url.getEncodedUrl(), node);
        }

        mIndex++;

        // The state switch happens inside the last url's step, so this pass takes exactly one step
        // per url and never reports completion itself.
        if (mIndex == mNumInternalUrls) {
            LOG.info(() -> "Completed Link Score Graph building in " + mStopWatch.getResult());
            LOG.debug(() -> mGraph);
            changeState(new IterationState(getContext(), mUrls, mGraph, mScores));
        }
        return true;
    }

    /**
     * Returns the sources of the links stored for currentUrl, with redirecting or canonicalised
     * sources expanded into their own sources; hrefTarget is the url to exclude, empty for the
     * top-level call.
     */
    private List<String> collectLinks(final UrlRecord currentUrl, final String hrefTarget) {
        final List<String> theList = new ArrayList<>();
        for (final String toEncodedUrl : linksOf(currentUrl, hrefTarget)) {
            final List<String> rhsLinks = collectTargetLinks(toEncodedUrl, currentUrl.getEncodedUrl(),
                    hrefTarget);
            theList.addAll(rhsLinks);
        }
        return theList;
    }

    private List<String> collectTargetLinks(
            final String toEncodedUrl, final String fromEncodedUrl, final String encodedExcludeUrl) {
        final List<String> targetLinks = new ArrayList<>();
        final UrlRecord toCrawledSpiderUrl = getContext().getCrawl().getResult(toEncodedUrl);
        // A source missing from the crawl contributes nothing and is only logged.
        if (toCrawledSpiderUrl != null) {
            targetLinks.addAll(collectOutlinks(toCrawledSpiderUrl, fromEncodedUrl, encodedExcludeUrl));
        } else {
            LOG.warn(() -> toEncodedUrl + " didn't pass Link Score as it's not in the encoded urls map");
        }
        return targetLinks;
    }

    private List<String> collectRedirectLinks(
            final UrlRecord toCrawledSpiderUrl, final String fromEncodedUrl, final String encodedExcludeUrl) {
        List<String> redirectLinks = new ArrayList<>();
        // The chain is followed only when the first inlink of the redirecting url points at
        // fromEncodedUrl; the exclude url stays the first url of the chain, so for P reached from
        // S reached from T, T's sources are gathered with P still excluded.
        if (firstLinkIs(toCrawledSpiderUrl, fromEncodedUrl)) {
            redirectLinks = collectLinks(toCrawledSpiderUrl, encodedExcludeUrl.isEmpty() ? fromEncodedUrl : encodedExcludeUrl);
        } else {
            LOG.debug(() -> toCrawledSpiderUrl.getEncodedUrl() + " didn't pass Link Score as it redirects to another url");
        }
        return redirectLinks;
    }

    private List<String> collectCanonicalLinks(
            final UrlRecord toCrawledSpiderUrl, final String fromEncodedUrl, final String encodedExcludeUrl) {
        List<String> redirectLinks = new ArrayList<>();
        // Same rule as for redirects, using the first canonical link instead of the first inlink.
        if (firstCanonicalIs(toCrawledSpiderUrl, fromEncodedUrl)) {
            redirectLinks = collectLinks(toCrawledSpiderUrl, encodedExcludeUrl.isEmpty() ? fromEncodedUrl : encodedExcludeUrl);
        } else {
            LOG.debug(() -> toCrawledSpiderUrl.getEncodedUrl() + " didn't pass Link Score as it is canonicalised to another url");
        }
        return redirectLinks;

    }

    private List<String> collectOutlinks(
            final UrlRecord toCrawledSpiderUrl, final String fromEncodedUrl, final String encodedExcludeUrl) {

        LOG.debug(() -> "fromCrawledSpiderUrl: " + toCrawledSpiderUrl.getEncodedUrl()
                + ", toEncodedUrl: " + fromEncodedUrl
                + ", encodedExcludeUrl: " + encodedExcludeUrl);

        List<String> theList = new ArrayList<>();
        // Redirects are checked before canonicals, so a url that is both is treated as a redirect.
        if (toCrawledSpiderUrl.isRedirect()) {
            theList = collectRedirectLinks(toCrawledSpiderUrl, fromEncodedUrl, encodedExcludeUrl);
        } else if (isNotCanonicalised(toCrawledSpiderUrl)) {
            theList = collectCanonicalLinks(toCrawledSpiderUrl, fromEncodedUrl, encodedExcludeUrl);
        } else if (encodedExcludeUrl.isEmpty() || !hasExcludedLink(toCrawledSpiderUrl, encodedExcludeUrl)) {
            theList.add(toCrawledSpiderUrl.getEncodedUrl());
        }
        return theList;
    }

    private List<String> linksOf(final UrlRecord crawledSpiderUrl, final String encodedExcludeUrl) {
        return filterLinks(crawledSpiderUrl.getCrawlContext()
                .getOutboundStorage()
                .get(crawledSpiderUrl.getEncodedUrl())
                .getLinks(), encodedExcludeUrl);

    }

    /**
     * Order matters: the uniqueness filter adds to the set as a side effect, so it runs last and
     * only links that passed every other test claim a source url; the first link from each source
     * is kept.
     */
    private List<String> filterLinks(final List<Link> links, final String encodedExcludeUrl) {
        final Set<String> uniqueEncodedUrls = new HashSet<>(links.size());
        return links.stream().filter(this::isValidLink)
                .filter(Link::isFollow)
                .filter(link -> !encodedExcludeUrl.equals(link.getSourceUrl()))
                .filter(link -> uniqueEncodedUrls.add(link.getSourceUrl()))
                .map(Link::getSourceUrl)
                .collect(Collectors.toList());
    }

    /**
     * Looks only at the first entry of the url's inlinks, so an empty list means the chain isn't
     * followed.
     */
    private boolean firstLinkIs(final UrlRecord crawledSpiderUrl, final String encodedTargetUrl) {
        final List<Link> redirectLinks = crawledSpiderUrl.getInlinks();
        return !redirectLinks.isEmpty() && redirectLinks.get(0).getDestinationUrl().equals(encodedTargetUrl);
    }

    private boolean firstCanonicalIs(final UrlRecord crawledSpiderUrl, final String encodedTargetUrl) {
        final List<Link> canonicalLinks = crawledSpiderUrl.getCanonicalLinks();
        return !canonicalLinks.isEmpty() && canonicalLinks.get(0).getDestinationUrl().equals(encodedTargetUrl);
    }

    /**
     * True when the url names a canonical other than itself.
     */
    private boolean isNotCanonicalised(final UrlRecord crawledSpiderUrl) {
        return !crawledSpiderUrl.hasSelfOrNoCanonical();
    }

    /**
     * Checks the url's redirects list for any valid link whose destination is the excluded url.
     */
    private boolean hasExcludedLink(final UrlRecord crawledSpiderUrl, final String encodedExcludeUrl) {
        return crawledSpiderUrl.getRedirects().stream()
                .filter(this::isValidLink)
                .anyMatch(link -> encodedExcludeUrl.equals(link.getDestinationUrl()));
    }

    /**
     * This count is the divisor IterationState uses to split a url's score among its links.
     */
    private int countUniqueLinks(final UrlRecord currentUrl) {
        return uniqueUrls(currentUrl.getRedirects()).size();
    }

    /**
     * Links whose destinations end at the same final url count once: links to A, B and C where C
     * redirects to A give final targets A, B, A and a count of 2.
     */
    private List<EncodedUrl> uniqueUrls(final List<Link> links) {
        final Set<String> seenUrls = new HashSet<>(links.size());
        return links.stream()
                .filter(this::isValidLink)
                .filter(link -> seenUrls.add(cachedFinalTarget(link.getDestinationUrl())))
                .map(Link::getLocation)
                .collect(Collectors.toList());
    }

    private String cachedFinalTarget(final String encodedUrl) {
        return mEncodedUrls.computeIfAbsent(encodedUrl, this::resolveFinalTarget);
    }

    // Follows redirects and canonicals until a url that is neither, stopping on loops.
    private String resolveFinalTarget(final String encodedUrl) {
        String target = encodedUrl;
        UrlRecord result = getContext().getCrawl().getResult(encodedUrl);
        final Set<String> seenUrls = new HashSet<>();
        // The set stops the walk when a url repeats and returns that url; a url missing from the
        // crawl ends the walk and is returned as is, as is the input when it is neither a redirect
        // nor canonicalised.
        while (result != null && seenUrls.add(target)) {
            if (result.isRedirect()) {
                target = result.getRedirectTarget().getUrl();
            } else if (isNotCanonicalised(result)) {
                target = result.getCanonicalLinks().get(0).getDestinationUrl();
            } else {
                break;
            }
            result = getContext().getCrawl().getResult(target);
        }
        return target;
    }
}
