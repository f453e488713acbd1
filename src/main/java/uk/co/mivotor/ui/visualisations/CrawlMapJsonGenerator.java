package uk.co.mivotor.ui.visualisations;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.collections4.ListUtils;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsManager;
import seo.spider.spider.LinkFollower;
import seo.spider.spider.SiteUrlMatcher;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.utils.Progress;
import uk.co.mivotor.utils.utils.RateLimitedMessageForwarder;

public class CrawlMapJsonGenerator {
    private final ResultsManager results;
    private final SpiderConfig config;
    private final LinkFollower crawler;
    private final UrlRecord root;
    private final RateLimitedMessageForwarder<Progress> progressForwarder;
    private final WasCancelledChecker cancelChecker;

    private final Predicate<UrlRecord> filter;
    private final Set<UrlRecord> visited = new HashSet<>();
    private int total;
    private int nodeCount;
    private int limit;
    private String message = "";

    private CrawlMapJsonGenerator(int maxNodes, UrlRecord root,
                                  ShowNonIndexable showNonIndexable,
                                  ResultsManager results,
                                  RateLimitedMessageForwarder<Progress> progressForwarder,
                                  WasCancelledChecker cancelChecker)
    {
        String startUrl = root.getDisplayUrl();
        this.results = results;
        this.config = results.getConfig();
        SiteUrlMatcher siteMatcher = new SiteUrlMatcher(config.getInternalUrlConfig(), startUrl);
        crawler = new LinkFollower(config, siteMatcher);
        this.progressForwarder = progressForwarder;
        this.cancelChecker = cancelChecker;
        this.root = root;
        filter = showNonIndexable == ShowNonIndexable.YES ? VisNodes::isVisibleNode : this::isVisibleNode;
        initLimits(maxNodes);
    }

    public static void generate(
            int maxNodes,
            String displayUrl,
            ShowNonIndexable showNonIndexable,
            ResultsManager results,
            RateLimitedMessageForwarder<Progress> progressForwarder,
            WasCancelledChecker cancelChecker,
            Consumer<CrawlMapResult> resultConsumer) {
        UrlRecord root = results.getDataByUrl(displayUrl);
        String json = null;
        if (root != null) {
            CrawlMapJsonGenerator builder = new CrawlMapJsonGenerator(maxNodes, root, showNonIndexable, results, progressForwarder, cancelChecker);
            if (builder.root != null) {
                GraphNode graphNode = builder.createRootNode(builder.root);
                if (graphNode != null) {
                    json = new Gson().toJson(graphNode);
                }
            }
            CrawlMapResult result = new CrawlMapResult(json, builder.message, builder.nodeCount);
            resultConsumer.accept(result);
        } else {
            resultConsumer.accept(new CrawlMapResult(null, "Unable to find URL", 0));
        }
    }

    private void initLimits(int maxNodes) {
        limit = maxNodes;
        total = Math.min(maxNodes, results.getStats().getVisualisationsCrawlCount());
    }

    /**
     * Create Linked Node Structure
     * Create Initial root node-
     * Follow a breadth first approach, visiting linked pages level by level
     * Until all linked pages are visited or the node limit is reached
     * @param root - First page crawled
     * @return - Root node to be visualised
     */
    private GraphNode createRootNode(UrlRecord root) {
        GraphNode result = null;
        if (shouldInclude(root, -1)) {
            result = createNode(root);
            // First construct and populate a linked data structure
            expandChildren(result);
            // Signal progress completion
            progressForwarder.forward(() -> new Progress(1.0F, UiStrings.getMenuVisualisationsGenerating()));
            progressForwarder.flush(); // Force message to UI
        } else {
            message = "Only internal HTML pages can be displayed";
        }
        return result;
    }

    /**
     * Adds child nodes to the input node if meet criteria.
     * @param parent - The Root node
     */
    private void expandChildren(GraphNode parent) {
        final Deque<GraphNode> nodes = new LinkedList<>();
        nodes.addLast(parent);
        incrementProgress();
        // Continue till all linked nodes have been visited:
        while (!nodes.isEmpty()) {
            // Pop/expand first node in the queue
            GraphNode current = nodes.removeFirst();
            PageData page = (PageData) current.getSpiderUrl();
            Collection<UrlRecord> records = findLinkedUrls(page);
            // if there are no links to follow, remove children
            if (records.isEmpty()) {
                current.children = null;
                continue;
            }

            // Add all children to the current node if within the node and depth limits
            int maxDepth = 100;
            if ((nodeCount + records.size()) <= limit && current.getDepth() < maxDepth) {
                for (UrlRecord t : records) {
                    GraphNode child = createNode(t);
                    current.addChild(child);
                    nodes.addLast(child);
                    incrementProgress();
                    cancelChecker.check();
                }
            } else {
                message = "Some nodes truncated";
                current.has_truncated_children = true;
            }

        }
    }

    /**
     * Updates the progress bar.
     */
    private void incrementProgress() {
        nodeCount += 1;
        progressForwarder.forward(() -> new Progress((float) nodeCount / total, UiStrings.getMenuVisualisationsGenerating()));
    }

    /**
     * Returns a set of linked urls discovered by following the provided Url.
     * @param page - The page to crawl
     * @return - Any extracted URLs
     */
    private Collection<UrlRecord> findLinkedUrls(PageData page) {
        List<String> seUrls = new ArrayList<>();
        List<String> videoUrls = new ArrayList<>();

        //Note both url lists are combined
        crawler.followLinks(page, seUrls, videoUrls);

        List<String> links = ListUtils.union(seUrls, videoUrls);
        int urlLevel = page.getDepth();
        return links.stream()
                .map(results::getDataByUrl)
                .filter(url -> shouldInclude(url, urlLevel))
                .collect(Collectors.toSet());
    }

    /**
     * Confirms whether the content is valid to be added to the graph.
     * @param url - The url of the spiderUrl to be tested
     * @param urlLevel - The depth of the current crawled page
     * @return  true if the current spiderUrl meets criteria.
     */
    private boolean shouldInclude(UrlRecord url, int urlLevel) {
        return url != null && url.getDepth() > urlLevel && filter.test(url)
                && visited.add(url); // checks record has not already been visited.
    }

    /**
     *
     * @param result The url returned from the crawler
     * @return True if the url is a visible node and is indexable
     */
    private boolean isVisibleNode(UrlRecord result) {
        boolean isVisNode = VisNodes.isVisibleNode(result);
        if (!isVisNode)
            return false;

        return uk.co.mivotor.seospider.data.IndexabilityChecks.isIndexable(result);
    }

    /**
     *
     * @param url A record of a page within the crawler results
     * @return A node
     */
    private GraphNode createNode(UrlRecord url){
        return new GraphNode(url);
    }

    public enum ShowNonIndexable {
        NO,
        YES
    }
}
