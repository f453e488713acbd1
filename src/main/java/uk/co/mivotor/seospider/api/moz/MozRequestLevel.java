/*
 * Scopes at which Moz metrics are requested. Each has a group label, a column label and a function
 * that reduces a URL to the key for that scope. getCanonicalUrl adds a protocol if one is missing
 * so the function gets a full URL, applies the function, then strips the protocol again so keys
 * compare without a scheme.
 */
package uk.co.mivotor.seospider.api.moz;

import java.util.function.Function;

import seo.spider.url.UrlOperations;
import uk.co.mivotor.seospider.data.PageData;
import uk.co.mivotor.utils.urlutil.URLUtil;

public enum MozRequestLevel {
    //@formatter:off
    EXACT("URL (Exact URL http + https)", 
            "Exact", 
            url -> url), 
    /**
     * Yields an empty string when no top private domain is found.
     */
    SUBDOMAIN("Subdomain", 
            "Subdomains", 
            url -> UrlOperations.getTopPrivateDomain(url).orElse("")),
    DOMAIN("Domain", 
            "Domain",
            UrlOperations::getHost);
    
    //@formatter:on

    private final String mGroupName;
    private final String mColumnName;
    private final Function<String, String> mCanonicalUrlFunc;

    
    private MozRequestLevel(String groupName, String columnName, Function<String, String> canonicalUrlFunc) {
        mGroupName = groupName;
        mColumnName = columnName;
        mCanonicalUrlFunc = canonicalUrlFunc;
    }

    public String getGroupName() {
        return mGroupName;
    }

    public String getColumnName() {
        return mColumnName;
    }

    /**
     * Trace for EXACT: "example.com/a" gains a protocol, passes through unchanged, and the
     * protocol is removed, giving "example.com/a" back. The other levels differ only in the middle
     * step.
     */
    public String getCanonicalUrl(final String url) {
        final String httpUrl = URLUtil.addProtocolIfMissing(url);
        final String canonUrl = mCanonicalUrlFunc.apply(httpUrl);
        return URLUtil.removeProtocolPrefix(canonUrl);
    }
    
    public String getCanonicalUrl(final PageData pageData) {
        return getCanonicalUrl(pageData.getEncodedUrl());
    }
}
