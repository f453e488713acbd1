package uk.co.mivotor.ui.visualisations;

import java.util.Optional;

import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.urls.ContentRequest;

public class VisNodes {
    /**
     * Will return if the page is shown as a node.
     */
    public static boolean isVisibleNode(PageData pd) {
        return pd.isInternal() && (ContentTypeChecks.isHtml(pd) || pd.isRedirect());
    }

    /**
     * @param depth the current depth value
     * @param contentRequest the queried content
     * @return find the next node visible in the request data.
     */
    public static Optional<UrlRecord> findNextVisible(int depth, ContentRequest contentRequest) {
        int currentDepth = depth;
        Optional<UrlRecord> urlRecord = findVisibleAt(currentDepth, contentRequest);
        while (urlRecord.isPresent() && urlRecord.get().isRedirect()) {
            currentDepth++;
            urlRecord = findVisibleAt(currentDepth, contentRequest);
        }
        return urlRecord;
    }

    private static Optional<UrlRecord> findVisibleAt(int depth, ContentRequest contentRequest) {
        return contentRequest.copyUrls().stream().filter(urlRecord -> urlRecord.getDepth() == depth)
                .filter(urlRecord -> ContentTypeChecks.isHtml(urlRecord) || urlRecord.isRedirect()).findFirst();
    }
}
