package seo.spider.reports;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.SpiderTaskUpdate;
import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.gridfilewriter.GridFileWriter;

/**
 * Generates a report showing path taken to crawl to a given URL.
 */

public class CrawlPathReport extends ReportExportTask {

    private static final Logger LOG = LogManager.getLogger(CrawlPathReport.class.getName());
    private final UrlReport report;
    private int depth;
    private int targetDepth;

    public CrawlPathReport(UrlReport report) {
        super("Crawl Path Report for " + report.getPage().getPrettyUrl(), report);
        this.report = report;
        depth = 0;
        targetDepth = -1;
    }

    @Override
    protected void writeContent(GridFileWriter writer) {
        writeHeadings(writer);
        checkCancelled(writer);
        writeCrawlPath(writer);
    }

    private void writeHeadings(GridFileWriter writer) {
        List<String> headings = new LinkedList<>();
        headings.add("Crawl Depth");
        headings.add("Type");
        headings.add("Source");
        headings.add("Destination");
        headings.add("Alt Text");
        headings.add("Anchor");
        headings.add("Status Code");
        headings.add("Status");
        headings.add("Follow");

        writer.writeColumnHeadings(headings);
    }

    private void addUrlDetails(String url, List<Object> values) {
        PageData page = report.getResults().getDataByUrl(url);
        if (page == null) {
            values.add("");
            values.add("");
        } else {
            values.add(page.getStatusCode());
            values.add(page.getReasonPhrase());
        }
    }

    /**
     * The link that is used to find the inlinks has already been found, really we are getting the ancestor.
     * Writes the inlinks from one crawl depth above the given URL.
     */
    private Set<String> findInlinks(GridFileWriter writer, String url) {
        Set<String> destinations = new HashSet<>();
        UrlRecord targetRecord = report.getResults().getDataByUrl(url);
        LOG.debug(() -> "Looking at inlinks for " + targetRecord);

        if (targetRecord != null) {
            // work out the depth we are aiming for
            if (this.targetDepth == -1){
                this.targetDepth = targetRecord.getDepth();
            }

            // if we are not already at the top
            if (targetRecord.getDepth() > 0) {
                // Aiming for the previous depth
                int depthToCheck = targetRecord.getDepth() - 1;

                LOG.debug(() -> "Looking for inlinks at crawl depth " + depthToCheck + " for url " + url);
                writeInlinks(writer, url, destinations, targetRecord, depthToCheck);
            } else {
                LOG.debug(() -> "Found a root url, ie at crawl depth 0 " + url);

            }
        } else {
            LOG.warn(() -> "Target URL not found in results " + url);
        }
        return destinations;
    }

    private void writeInlinks(GridFileWriter writer, String url, Set<String> destinations, UrlRecord targetRecord, int depthToCheck) {

        var inlinks = targetRecord.getCrawlContext().getLinkStorage().getInlinks(targetRecord.getEncodedUrl());

        //find the inlinks associated with the url
        for (Link link : inlinks) {
            writeInlinkRow(writer, url, destinations, depthToCheck, link);
        }
    }

    private void writeInlinkRow(GridFileWriter writer, String url, Set<String> destinations, int depth, Link link) {
        // Crawl path only cares about inlinks from that depth
        if (isAtCrawlDepth(url, link.getSourceUrl(), depth)) {

            List<Object> values = new LinkedList<>();
            FatLink fatLink = FatLink.from(link);
            values.add(depth);
            values.add(fatLink.getType());
            values.add(fatLink.getSourceUrl());
            values.add(fatLink.getTargetUrl());
            values.add(fatLink.getAltText().orElse(""));
            values.add(fatLink.getAnchorText());
            addUrlDetails(fatLink.getSourceUrl(), values);
            values.add(fatLink.isFollow());

            writer.writeValueLine(values);
            destinations.add(fatLink.getSourceUrl());
        }
        // the cancel check runs for every link, matching or not
        checkCancelled(writer);
    }

    private boolean isAtCrawlDepth(String original, String destination, int depth) {
        boolean isDepth = false;
        PageData page = report.getResults().getDataByUrl(destination);
        if (page != null) {
            if (page.getDepth() == depth) {
                isDepth = true;
            } else {
                LOG.debug(() -> destination + " at wrong crawl depth(" + page.getDepth() + ") looking for(" + depth + ") for " + original + "  ignorning");
            }
        } else {
            LOG.warn(() -> "Unable to find spiderURL for " + destination + " when crawl path reporting on " + original);
        }
        return isDepth;
    }


    /**
     * Finds the crawl path by using a frontier type of approach.
     * Starts at the report URL and goes back up one level at a time.
     */
    private void writeCrawlPath(GridFileWriter writer) {
        // Kick the crawl path off with the current report url
        // Everything will go backwards from there
        // We know everything in the frontier set is going to be at the same depth
        Set<String> inlinksDepthU = new HashSet<>();
        inlinksDepthU.add(report.getPage().getEncodedUrl());

        while (!inlinksDepthU.isEmpty()) {
            // take the incoming ancestors and move them to the current depth for searching
            Set<String> currentDepth = inlinksDepthU;
            inlinksDepthU = new HashSet<>();
            for (String url : currentDepth) {
                // find the ancestors so we can expand them in the next round
                Set<String> ancestors = findInlinks(writer, url);
                inlinksDepthU.addAll(ancestors);
            }
            writer.writeNewLine();// separate each level off
            String message = "Found all inlinks for crawl depth " + (targetDepth - depth);
            depth++;
            report.getProgressSink().onProgress(new SpiderTaskUpdate(message, depth, targetDepth));
            checkCancelled(writer);
        }
    }

}
