/*
 * Gson target for one row of a Mozscape URL-metrics response, one object per requested URL. The
 * package-private fields are filled by reflection from the short JSON keys named in each
 * SerializedName, so renaming a Java field is harmless but changing a key breaks the mapping. The
 * fields fall into three groups: the exact URL, its subdomain and its root domain. A key missing
 * from a response leaves its primitive at 0. toString lists every field for logging.
 */
package uk.co.mivotor.seospider.api.moz;

import com.google.gson.annotations.SerializedName;

import uk.co.mivotor.utils.utils.DontObfuscate;

@DontObfuscate
public class MozUrlMetrics {
    
    //@formatter:off
    @SerializedName("uu")
    String canonicalUrl;

    /* Exact Group */
    @SerializedName("upa")
    float pageAuthorityExact;
    /**
     * In the exact group, the float fields take score values that may have decimals, while the int
     * fields take whole counts.
     */
    @SerializedName("umrp")
    float mozRankExact;
    @SerializedName("uemrp")
    float mozRankExternalEquityExact;
    /**
     * Count fields are int, so a fractional or out-of-range number for one of them makes Gson fail
     * the whole parse. executeRequest then turns that failure into an error result.
     */
    @SerializedName("uid")
    int linksExact;
    @SerializedName("ueid")
    int externalEquityLinksExact;
    @SerializedName("ujid")
    int equityLinksExact;
    @SerializedName("uifq")
    int subdomainsLinkingExact;
    @SerializedName("uipl")
    int rootDomainsLinkingExact;
    /**
     * The only long field, so a large time value fits where an int would overflow.
     */
    @SerializedName("ulc")
    long timeLastCrawledExact;
    @SerializedName("utrp")
    float mozTrustExact;
    @SerializedName("ued")
    int externalLinksExact;

    /* Subdomain Group */
    @SerializedName("feid")
    int externalEquityLinksSubdomain;
    /**
     * Subdomain-group values describe the subdomain of the requested URL, not the URL itself.
     */
    @SerializedName("fid")
    int subdomainsLinkingSubdomain;
    /**
     * The spam score is held as an int, unlike the float rank and trust scores around it.
     */
    @SerializedName("fspsc")
    int spamScoreSubdomain;
    @SerializedName("ftrp")
    float mozTrustSubdomain;
    @SerializedName("fmrp")
    float mozRankSubdomain;
    @SerializedName("fjp")
    float mozRankCombinedSubdomain;
    @SerializedName("fejp")
    float mozRankExternalEquitySubdomain;
    @SerializedName("fuid")
    int linksToSubdomain;
    @SerializedName("fipl")
    int rootDomainsLinkingToSubdomain;
    @SerializedName("fed")
    int externalLinksToSubdomain;

    /* Domain Group */
    @SerializedName("peid")
    int externalEquityLinksRootDomain;
    /**
     * Domain-group values describe the root domain of the requested URL.
     */
    @SerializedName("pid")
    int rootDomainsLinkingDomain;
    @SerializedName("ptrp")
    float mozTrustDomain;
    @SerializedName("pmrp")
    float mozRankDomain;
    @SerializedName("pejp")
    float mozRankExternalEquityDomain;
    /**
     * Spelled mozRandCombinedDomain, and toString uses the same spelling, so search for that exact
     * name when tracing this value.
     */
    @SerializedName("pjp")
    float mozRandCombinedDomain;
    @SerializedName("pib")
    int linkingCBlocksDomain;
    /**
     * Held as a float, like the other authority and rank scores.
     */
    @SerializedName("pda")
    float domainAuthorityDomain;
    @SerializedName("puid")
    int linksToRootDomain;
    @SerializedName("ped")
    int externalLinksToRootDomain;

    //@formatter:on

    @Override
    public String toString() {
        // Appends fields in declaration order. A field added above has to be appended here as well
        // to show up in logs.
        final StringBuilder builder = new StringBuilder();
        builder.append("MozUrlMetrics [canonicalUrl=");
        builder.append(canonicalUrl);
        builder.append(", pageAuthorityExact=");
        builder.append(pageAuthorityExact);
        builder.append(", mozRankExact=");
        builder.append(mozRankExact);
        builder.append(", mozRankExternalEquityExact=");
        builder.append(mozRankExternalEquityExact);
        builder.append(", linksExact=");
        builder.append(linksExact);
        builder.append(", externalEquityLinksExact=");
        builder.append(externalEquityLinksExact);
        builder.append(", equityLinksExact=");
        builder.append(equityLinksExact);
        builder.append(", subdomainsLinkingExact=");
        builder.append(subdomainsLinkingExact);
        builder.append(", rootDomainsLinkingExact=");
        builder.append(rootDomainsLinkingExact);
        builder.append(", timeLastCrawledExact=");
        builder.append(timeLastCrawledExact);
        builder.append(", mozTrustExact=");
        builder.append(mozTrustExact);
        builder.append(", externalLinksExact=");
        builder.append(externalLinksExact);
        builder.append(", externalEquityLinksSubdomain=");
        builder.append(externalEquityLinksSubdomain);
        builder.append(", subdomainsLinkingSubdomain=");
        builder.append(subdomainsLinkingSubdomain);
        builder.append(", spamScoreSubdomain=");
        builder.append(spamScoreSubdomain);
        builder.append(", mozTrustSubdomain=");
        builder.append(mozTrustSubdomain);
        builder.append(", mozRankSubdomain=");
        builder.append(mozRankSubdomain);
        builder.append(", mozRankCombinedSubdomain=");
        builder.append(mozRankCombinedSubdomain);
        builder.append(", mozRankExternalEquitySubdomain=");
        builder.append(mozRankExternalEquitySubdomain);
        builder.append(", linksToSubdomain=");
        builder.append(linksToSubdomain);
        builder.append(", rootDomainsLinkingToSubdomain=");
        builder.append(rootDomainsLinkingToSubdomain);
        builder.append(", externalLinksToSubdomain=");
        builder.append(externalLinksToSubdomain);
        builder.append(", externalEquityLinksRootDomain=");
        builder.append(externalEquityLinksRootDomain);
        builder.append(", rootDomainsLinkingDomain=");
        builder.append(rootDomainsLinkingDomain);
        builder.append(", mozTrustDomain=");
        builder.append(mozTrustDomain);
        builder.append(", mozRankDomain=");
        builder.append(mozRankDomain);
        builder.append(", mozRankExternalEquityDomain=");
        builder.append(mozRankExternalEquityDomain);
        builder.append(", mozRandCombinedDomain=");
        builder.append(mozRandCombinedDomain);
        builder.append(", linkingCBlocksDomain=");
        builder.append(linkingCBlocksDomain);
        builder.append(", domainAuthorityDomain=");
        builder.append(domainAuthorityDomain);
        builder.append(", linksToRootDomain=");
        builder.append(linksToRootDomain);
        builder.append(", externalLinksToRootDomain=");
        builder.append(externalLinksToRootDomain);
        builder.append("]");
        return builder.toString();
    }
}
