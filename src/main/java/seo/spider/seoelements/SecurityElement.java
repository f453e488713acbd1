/*
 * The security tab: internal URLs split by scheme, pages missing the security response headers,
 * forms posting over http, mixed content, protocol-relative resource links and links that open an
 * external page in a new window without rel="noopener". process adds a URL to every filter it
 * falls in and handleCrawledUrl removes it from the same ones, both through classify.
 *
 * A crawled record hands out what this element reads under these accessors: isInternal() tells
 * whether the URL is internal, getSeoPath() its Content-Type, getRedirects() all its outlinks (a
 * link hands out the address it points at through getDestinationUrl),
 * getFormCollection() its forms, and the presence of the Strict-Transport-Security,
 * Content-Security-Policy, X-Content-Type-Options, X-Frame-Options and Referrer-Policy headers
 * hasHstsHeader(), hasCspHeader(), hasNosniffHeader(), hasFrameOptionsHeader() and hasReferrerPolicyHeader().
 */
package seo.spider.seoelements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import seo.spider.displaystrategy.ResponseCodeDisplayStrategy;
import seo.spider.results.ProcessMode;
import seo.spider.results.ResultsAccessor;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.seospider.data.AhrefLink;
import uk.co.mivotor.seospider.data.Link;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.ResourceLinkTypes;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.data.forms.HtmlForm;
import uk.co.mivotor.seospider.urls.ContentRequest;

public class SecurityElement extends SeoElement
{
    public static final String TYPE_NAME = SeoElementType.SECURITY.getLocalisedName();
    public static final String SEO_ELEMENT_NAME = TYPE_NAME;

    public static final SeoElementFilterKey ALL_FILTER = SeoElementFilterKey.SECURITY_ALL;
    public static final SeoElementFilterKey HTTP_FILTER = SeoElementFilterKey.SECURITY_HTTP;
    public static final SeoElementFilterKey HTTPS_FILTER = SeoElementFilterKey.SECURITY_HTTPS;
    public static final SeoElementFilterKey MIXED_CONTENT_FILTER = SeoElementFilterKey.SECURITY_MIXED_CONTENT;
    public static final SeoElementFilterKey FORM_URL_INSECURE_FILTER = SeoElementFilterKey.SECURITY_FORM_URL_INSECURE;
    public static final SeoElementFilterKey FORM_ON_HTTP_PAGE_FILTER = SeoElementFilterKey.SECURITY_FORM_ON_HTTP_PAGE;
    public static final SeoElementFilterKey UNSAFE_CROSS_ORIGIN_FILTER = SeoElementFilterKey.SECURITY_UNSAFE_CROSS_ORIGIN;
    public static final SeoElementFilterKey MISSING_HSTS_HEADER_FILTER = SeoElementFilterKey.SECURITY_MISSING_HSTS_HEADER;
    public static final SeoElementFilterKey BAD_MIME_TYPE_FILTER = SeoElementFilterKey.SECURITY_BAD_MIME_TYPE;
    public static final SeoElementFilterKey MISSING_CONTENT_TYPE_OPTIONS_FILTER = SeoElementFilterKey.SECURITY_MISSING_CONTENT_TYPE_HEADER;
    public static final SeoElementFilterKey MISSING_FRAME_OPTIONS_FILTER = SeoElementFilterKey.SECURITY_MISSING_FRAME_HEADER;
    public static final SeoElementFilterKey PROTOCOL_RELATIVE_FILTER = SeoElementFilterKey.SECURITY_PROTOCOL_RELATIVE_URLS;
    public static final SeoElementFilterKey MISSING_CSP_HEADER_FILTER = SeoElementFilterKey.SECURITY_MISSING_CSP_HEADER;
    public static final SeoElementFilterKey MISSING_REFERRER_POLICY_FILTER = SeoElementFilterKey.SECURITY_MISSING_SECURE_REFERRER_POLICY;

    private static final List<SeoElementFilterKey> FILTER_KEYS = Arrays.asList(ALL_FILTER, HTTP_FILTER, HTTPS_FILTER,
            MIXED_CONTENT_FILTER, FORM_URL_INSECURE_FILTER, FORM_ON_HTTP_PAGE_FILTER, UNSAFE_CROSS_ORIGIN_FILTER,
            MISSING_HSTS_HEADER_FILTER, BAD_MIME_TYPE_FILTER, MISSING_CONTENT_TYPE_OPTIONS_FILTER,
            MISSING_FRAME_OPTIONS_FILTER, PROTOCOL_RELATIVE_FILTER, MISSING_CSP_HEADER_FILTER,
            MISSING_REFERRER_POLICY_FILTER);

    public SecurityElement(ResultsAccessor resultsAccessor)
    {
        super(resultsAccessor, SeoElementType.SECURITY, FILTER_KEYS);
        FILTER_KEYS.forEach(key -> registerAction(key, k -> new ContentRequest(new ResponseCodeDisplayStrategy(resultsAccessor, k))));
    }

    @Override
    public OverviewChartData getOverviewChartData()
    {
        return OverviewChartData.bar();
    }

    @Override
    public String getDescription()
    {
        return "Internal URLs";
    }

    @Override
    SeoElementFilterKey getPrimaryKey()
    {
        return ALL_FILTER;
    }

    @Override
    public boolean isNotCurrentKey(SeoElementFilterKey key)
    {
        return ALL_FILTER != key;
    }

    @Override
    public boolean isApplicable(UrlRecord url)
    {
        return url.isInternal();
    }

    @Override
    public void process(UrlRecord url, ProcessMode mode)
    {
        dispatch(url, action -> action.addUrl(url));
    }

    @Override
    public void handleCrawledUrl(UrlRecord url)
    {
        dispatch(url, action -> action.removeUrl(url));
    }

    private void dispatch(UrlRecord url, Consumer<ContentRequest> action)
    {
        if (isApplicable(url))
        {
            classify(url).forEach(key -> action.accept(findAction(key, CrawlDiffType.NONE)));
        }
    }

    /**
     * @return the filters an internal URL falls in, the All filter first
     */
    static List<SeoElementFilterKey> classify(UrlRecord url)
    {
        List<SeoElementFilterKey> keys = new ArrayList<>();
        keys.add(ALL_FILTER);
        boolean https = isHttps(url.getEncodedUrl());
        keys.add(https ? HTTPS_FILTER : HTTP_FILTER);

        if (ContentTypeChecks.isHtml(url))
        {
            List<String> formActions = new ArrayList<>();
            for (HtmlForm form : url.getFormCollection().getHtmlForms())
            {
                formActions.add(form.getActionUrl());
            }
            if (formActions.stream().anyMatch(SecurityElement::isHttp))
            {
                keys.add(FORM_URL_INSECURE_FILTER);
            }
            if (!https && !formActions.isEmpty())
            {
                keys.add(FORM_ON_HTTP_PAGE_FILTER);
            }

            List<Link> outlinks = url.getRedirects();
            if (https && outlinks.stream().anyMatch(l -> ResourceLinkTypes.getTypes().contains(l.getType()) && isHttp(l.getDestinationUrl())))
            {
                keys.add(MIXED_CONTENT_FILTER);
            }
            if (outlinks.stream().anyMatch(SecurityElement::isUnsafeCrossOrigin))
            {
                keys.add(UNSAFE_CROSS_ORIGIN_FILTER);
            }
            if (outlinks.stream().anyMatch(l -> ResourceLinkTypes.getTypes().contains(l.getType())
                    && l.getPathType() == LinkPathType.PROTOCOL_RELATIVE))
            {
                keys.add(PROTOCOL_RELATIVE_FILTER);
            }

            if (https && !url.hasHstsHeader())
            {
                keys.add(MISSING_HSTS_HEADER_FILTER);
            }
            if (!url.hasNosniffHeader())
            {
                keys.add(MISSING_CONTENT_TYPE_OPTIONS_FILTER);
            }
            if (!url.hasFrameOptionsHeader())
            {
                keys.add(MISSING_FRAME_OPTIONS_FILTER);
            }
            if (!url.hasCspHeader())
            {
                keys.add(MISSING_CSP_HEADER_FILTER);
            }
            if (!url.hasReferrerPolicyHeader())
            {
                keys.add(MISSING_REFERRER_POLICY_FILTER);
            }
        }
        return keys;
    }

    /**
     * An external link opened in a new window (target="_blank") gives the new page a handle on
     * this one unless the link carries rel="noopener" or rel="noreferrer".
     */
    private static boolean isUnsafeCrossOrigin(Link link)
    {
        if (!(link instanceof AhrefLink) || link.isInternal())
        {
            return false;
        }
        AhrefLink anchor = (AhrefLink) link;
        return "_blank".equalsIgnoreCase(anchor.getTarget()) && !anchor.hasRel("noopener") && !anchor.hasRel("noreferrer");
    }

    private static boolean isHttps(String url)
    {
        return url != null && url.toLowerCase(Locale.ROOT).startsWith("https:");
    }

    private static boolean isHttp(String url)
    {
        return url != null && url.toLowerCase(Locale.ROOT).startsWith("http:");
    }
}
