package seo.spider.spider;

import seo.spider.robots.CrawlResult;

import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.utils.contenttype.ContentTypeUtils;

/**
 * How a crawled page is treated by robots.txt and by the sitemap rules of the fetch: records the
 * robots.txt verdict on the page, tells whether the page body is read as HTML, and whether the
 * page is a sitemap whose entries are followed.
 */
public final class RobotsTxtHandler {

    private RobotsTxtHandler() {
    }

    /**
     * Records the robots.txt verdict on the page: blocked or not, and the robots.txt line that
     * decided it.
     */
    public static void markBlockedByRobots(CrawlResult answer, MemorySpiderUrl url) {
        url.setBlockedByRobotsTxt(!answer.isAllowed());
        url.setMatchedRobotsTxtLine(answer.getLine());
    }

    /**
     * @return true when the page's body is read and parsed as HTML (its content type is HTML)
     */
    public static boolean isHtml(MemorySpiderUrl url) {
        return ContentTypeChecks.isHtml(url);
    }

    /**
     * @return true when the page is served as XML (a sitemap): its body is read for the urls it
     * lists, and those are followed whatever their depth, as they are not reached through links
     */
    public static boolean isFollowableSitemap(MemorySpiderUrl url) {
        return ContentTypeUtils.isXml(url.getSeoPath());
    }
}
