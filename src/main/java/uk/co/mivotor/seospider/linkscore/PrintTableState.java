/*
 * Runs a single step that, when debug logging is on, writes a grid of valid link counts between
 * every pair of scored urls and two summary rows. It then hands the same urls and scores to
 * InitialAssignmentState. Rows and columns come from FilteredUrls, which reads this state's urls
 * and scores fields to keep only scored urls.
 */
package uk.co.mivotor.seospider.linkscore;

import java.net.MalformedURLException;
import java.net.URL;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.UrlRecord;

/**
 * State which prints the link matrix to the debug verbosity of the log.
 */
class PrintTableState extends BaseState {

    private static final Logger logger = LogManager.getLogger(PrintTableState.class);

    /**
     * Package visible so FilteredUrls can read them.
     */
    final ContentRequest urls;
    final ScoreMap scores;
    private final FilteredUrls table;

    public PrintTableState(final TaskContext context, final ContentRequest theUrls, ScoreMap theScores) {
        super("LinkScorePrintTableState", context);
        urls = theUrls;
        scores = theScores;
        table = new FilteredUrls(this);
    }

    @Override
    public boolean step() {

        logMatrix();
        logTotals();

        // Switching state in the only step means this state always takes exactly one loop.
        getContext().setState(new InitialAssignmentState(getContext(), urls, scores));
        return true;
    }

    private void logMatrix() {
        if (logger.isDebugEnabled()) {
            StringBuilder builder = new StringBuilder();
            builder.append("   ");
            // Header row of column names; each grid row then shows how many valid links the origin
            // has to each target.
            for (final UrlRecord originUrl : table) {
                builder.append(shortName(originUrl));
                builder.append("  ");
            }
            logger.debug(builder.toString());
            for (final UrlRecord originUrl : table) {
                final StringBuilder outputLine = new StringBuilder();
                outputLine.append(shortName(originUrl)).append("  ");
                for (final UrlRecord targetUrl : table) {
                    outputLine.append(countLinks(originUrl.getEncodedUrl(), targetUrl.getEncodedUrl())).append("  ");
                }
                logger.debug(outputLine.toString());
            }
        }
    }

    /**
     * Counts valid links in the origin's redirects list whose destination matches the target; an
     * origin missing from the crawl counts 0.
     */
    private long countLinks(final String originUrl, final String targetUrl) {
        long count = 0;
        final UrlRecord origin = getContext().getCrawl().getResult(originUrl);
        if (origin != null) {
            count = origin.getRedirects()
                    .stream()
                    .filter(this::isValidLink)
                    .filter(link -> targetUrl.equals(link.getDestinationUrl()))
                    .count();
        }
        return count;
    }

    private String shortName(final UrlRecord url) {
        String shortName = "";
        try {
            // The path /docs/page.html becomes DOCSPAGE: slashes removed, everything from the
            // first dot dropped, then upper cased.
            shortName = new URL(url.getEncodedUrl()).getFile().replace("/", "").replaceAll("\\..*", "").toUpperCase();
        } catch (final MalformedURLException e) {
            logger.warn(() -> "Failed to parse url " + url.getEncodedUrl() + ", " + e, e);
        }
        return shortName;
    }

    private void logTotals() {
        if (logger.isDebugEnabled()) {
            // Print outlink counts
            final StringBuilder inlinkSummary = new StringBuilder();
            inlinkSummary.append(" L    ");
            for (final UrlRecord originUrl : table) {
                // Raw size of each url's redirects list, without the validity filter used in the
                // grid.
                inlinkSummary.append(originUrl.getRedirects().size());
                inlinkSummary.append("      ");
            }
            logger.debug(inlinkSummary.toString());

            // Print page names
            final StringBuilder outlinkSummary = new StringBuilder();
            outlinkSummary.append(" Page ");
            for (final UrlRecord targetUrl : table) {
                outlinkSummary.append(shortName(targetUrl));
                outlinkSummary.append("      ");
            }
            outlinkSummary.append("Total");
            logger.debug(outlinkSummary.toString());
        }
    }
}
