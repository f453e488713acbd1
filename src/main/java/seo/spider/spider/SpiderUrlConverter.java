/*
 * Copies the fields of a crawled SpiderURL into a new MemorySpiderUrl in one static pass. Every
 * link-like value is wrapped as an EncodedUrl with LinkPathType.UNDEF, and the extra string
 * arguments that the adders take are passed empty. Link counts are updated only after all links
 * are added, and the root URL is looked up last, from the encoded form of the new object's URL.
 */
package seo.spider.spider;

import java.util.Map;

import seo.spider.data.Hreflang;
import seo.spider.data.Meta;
import seo.spider.data.MetaRefresh;
import seo.spider.data.SpiderURL;
import seo.spider.results.ResultsContext;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HreflangHtmlLink;
import uk.co.mivotor.seospider.data.HreflangHttpLink;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.seospider.data.MetaTag;

final class SpiderUrlConverter {

    static MemorySpiderUrl toPageData(
            final SpiderURL spiderUrl,
            final Map<String, String> rootUrls,
            final ResultsContext resultsContext) {

        final MemorySpiderUrl memorySpiderUrl = new MemorySpiderUrl(spiderUrl.getUrl(), resultsContext);

        final HttpHeaderCollection headers = new HttpHeaderCollection();
        headers.addHeaders(spiderUrl.getHeaders());
        memorySpiderUrl.setHttpResponseHeaderCollection(headers);

        memorySpiderUrl.setResponseCode(spiderUrl.getStatusCode());
        memorySpiderUrl.setContentType(spiderUrl.getContentType());

        // Adds at most one redirect target, chosen by the source's redirect type.
        applyRedirect(spiderUrl, memorySpiderUrl);

        memorySpiderUrl.addTitle(spiderUrl.getTitle());

        memorySpiderUrl.setResponseMessage(spiderUrl.getStatusText());
        memorySpiderUrl.setResponseTimeMs(spiderUrl.getResponseTime());

        // Only images carry their alt text over; stylesheet and script links keep just their URL.
        spiderUrl.getImages().forEach(
                image -> memorySpiderUrl.addImageLink(new EncodedUrl(image.getUrl(), LinkPathType.UNDEF),
                        image.getAltText(), "", ""));

        spiderUrl.getCssLinks().forEach(
                href -> memorySpiderUrl.addStylesheetLink(new EncodedUrl(href.getUrl(), LinkPathType.UNDEF), "", ""));

        spiderUrl.getH1s().forEach(memorySpiderUrl::addH1);
        spiderUrl.getH2s().forEach(memorySpiderUrl::addH2);
        spiderUrl.getJsLinks().forEach(link -> memorySpiderUrl
                .addScriptLink(new EncodedUrl(link.getUrl(), LinkPathType.UNDEF), "", ""));

        spiderUrl.getMetaTags().forEach(meta -> memorySpiderUrl.addMeta(toMetaEntry(meta)));
        spiderUrl.getMetaRefreshes().forEach(meta -> memorySpiderUrl.addMetaRefresh(toMetaRefreshEntry(meta)));

        // The follow flag passed is the inverse of nofollow, so a nofollow link is stored with
        // false; the last two flags are false for internal and external links alike.
        spiderUrl.getInternalLinks().forEach(
                link -> memorySpiderUrl.addInternalLinkDetailed(
                        new EncodedUrl(link.getUrl(), LinkPathType.UNDEF), "", "",
                        link.getAnchorText(), link.getAltText(), !link.isNofollow(), false, false));

        spiderUrl.getExternalLinks().forEach(
                eu -> memorySpiderUrl.addExternalLinkDetailed(new EncodedUrl(eu.getUrl(), LinkPathType.UNDEF), "", "",
                        eu.getAnchorText(), eu.getAltText(), !eu.isNofollow(), false, false));

        memorySpiderUrl.setWordCount(spiderUrl.getWordCount());
        memorySpiderUrl.setStatusCode(spiderUrl.getCrawlDepth());

        memorySpiderUrl.setResponseCode(spiderUrl.getStatusCode());
        spiderUrl.getFrameUrls().forEach(link -> memorySpiderUrl.addIframeLink(new EncodedUrl(link, LinkPathType.UNDEF), "", ""));

        spiderUrl.getTitles().forEach(memorySpiderUrl::addTitle);

        // Canonical, rel next and rel prev are added only when non-empty, so an empty string means
        // absent; these getters must not return null, or isEmpty throws.
        if (!spiderUrl.getCanonicalUrl().isEmpty()) {
            memorySpiderUrl.addCanonicalLink(new EncodedUrl(spiderUrl.getCanonicalUrl(), LinkPathType.UNDEF), "", "");
        }

        spiderUrl.getSwfLinks().forEach(link -> memorySpiderUrl
                .addSwfLink(new EncodedUrl(link.getUrl(), LinkPathType.UNDEF), "", ""));

        memorySpiderUrl.setPageSize(spiderUrl.getPageSize());
        spiderUrl.getXRobotsTags().forEach(memorySpiderUrl::addXRobotsTag);

        if (!spiderUrl.getRelNext().isEmpty()) {
            memorySpiderUrl.addNextLink(new EncodedUrl(spiderUrl.getRelNext(), LinkPathType.UNDEF), "", "");
        }

        if (!spiderUrl.getRelPrev().isEmpty()) {
            memorySpiderUrl.addPrevLink(new EncodedUrl(spiderUrl.getRelPrev(), LinkPathType.UNDEF), "", "");
        }

        memorySpiderUrl.setMd5sum(spiderUrl.getHash());

        memorySpiderUrl.setLastModifiedDate(spiderUrl.getLastModified());
        memorySpiderUrl.setHttpVersion(spiderUrl.getHttpVersion());

        // The three hreflang sources go to different targets: HTML and HTTP ones to their own
        // hreflang adders, sitemap ones as a general resource built by toHreflangLink.
        spiderUrl.getHtmlHreflangs().forEach(hl -> memorySpiderUrl.addHreflangHtml(toHreflangEntry(hl)));
        spiderUrl.getHttpHreflangs().forEach(hl -> memorySpiderUrl.addHreflangHttp(toHreflangDescriptor(hl)));
        spiderUrl.getSitemapHreflangs().forEach(hl -> memorySpiderUrl.addResource(toHreflangLink(hl)));

        // Called after every link adder above; link additions placed after it may not be reflected
        // in the counts.
        memorySpiderUrl.updateLinkCounts();

        // The map is keyed by encoded URL; a URL missing from it gives a null root URL.
        memorySpiderUrl.setRootUrl(rootUrls.get(memorySpiderUrl.getEncodedUrl()));

        return memorySpiderUrl;
    }

    /**
     * Sitemap entries carry language, region and URL with the two extra strings empty, the same
     * shape as the HTML form in toHreflangEntry; the HTTP form takes no extra strings.
     */
    private static HreflangSitemapLink toHreflangLink(final Hreflang hl) {
        return new HreflangSitemapLink(hl.getLanguage(), hl.getRegion(),
                new EncodedUrl(hl.getUrl(), LinkPathType.UNDEF), "", "");
    }

    /**
     * Does nothing when the redirect type is null, and types without a case add nothing either;
     * the target is built from getRedirectUrl only when a type is present.
     */
    private static void applyRedirect(final SpiderURL spiderUrl, final MemorySpiderUrl memorySpiderUrl) {
        if (spiderUrl.getRedirectType() != null) {
            EncodedUrl encodedUrl = new EncodedUrl(spiderUrl.getRedirectUrl(), LinkPathType.UNDEF);
            switch (spiderUrl.getRedirectType()) {
                case HTTP:
                    memorySpiderUrl.addRedirectHttp(encodedUrl);
                    break;
                case HSTS:
                    memorySpiderUrl.addRedirectMetaRefresh(encodedUrl);
                    break;
                case JAVA_SCRIPT:
                    memorySpiderUrl.addRedirectOther(encodedUrl);
                    break;
                case META_REFRESH:
                    memorySpiderUrl.addMetaRefreshRedirect(encodedUrl, "", "");
                    break;
                default:
                    break;
            }
        }
    }

    private static MetaTag toMetaEntry(final Meta meta) {
        return new MetaTag(meta.getName(), meta.getContent());
    }

    /**
     * Written with its full name because the source-side MetaRefresh is imported under the same
     * simple name.
     */
    private static uk.co.mivotor.seospider.data.MetaRefresh toMetaRefreshEntry(final MetaRefresh metaRefresh) {
        return new uk.co.mivotor.seospider.data.MetaRefresh(metaRefresh.getDelay(),
                new EncodedUrl(metaRefresh.getUrl(), LinkPathType.UNDEF), "", "");
    }

    private static HreflangHtmlLink toHreflangEntry(final Hreflang hl) {
        return new HreflangHtmlLink(hl.getLanguage(), hl.getRegion(),
                new EncodedUrl(hl.getUrl(), LinkPathType.UNDEF), "", "");
    }

    private static HreflangHttpLink toHreflangDescriptor(final Hreflang hl) {
        return new HreflangHttpLink(hl.getLanguage(), hl.getRegion(),
                new EncodedUrl(hl.getUrl(), LinkPathType.UNDEF));
    }

}
