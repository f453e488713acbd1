/*
 * Catalogue of the Moz link metrics that can be requested and shown as columns. Each constant
 * holds an API name, a short column title, a longer description, a display type and a storage
 * type, a bit flag, a request level (exact URL, subdomain or domain), and whether free or paid
 * access covers it. It also holds a converter from the stored value to the shown one. createColumn
 * wraps a constant in a MozColumn.
 */
package seo.spider.columndata;

import java.time.ZoneId;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import uk.co.mivotor.seospider.api.moz.MozAccessLevel;
import uk.co.mivotor.seospider.api.moz.MozRequestLevel;
import uk.co.mivotor.utils.utils.LocalDateUtils;

public enum MozscapeMetricsItem
{
    /**
     * Exact-URL metrics come first. The title and the detailed name differ only where a longer
     * description is given; for example, LINKS_EXACT shows "Links" but is described as "Total
     * Links (Internal or External)".
     */
    CANONICAL_URL("canonicalUrl", "URL", "URL", String.class, String.class, 4L, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    PAGE_AUTHORITY_EXACT("pageAuthorityExact", "Page Authority", "Page Authority", Float.class, Float.class, 34359738368L, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    MOZ_RANK_EXACT("mozRankExact", "MozRank", "MozRank", Float.class, Float.class, 16384L, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    MOZ_RANK_EXTERNAL_EQUITY_EXACT("mozRankExternalEquityExact", "MozRank External Equity", "MozRank External Equity", Float.class, Float.class, 1048576L, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    MOZ_TRUST_EXACT("mozTrustExact", "MozTrust", "MozTrust", Float.class, Float.class, 131072L, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    /**
     * The only constant whose display type (String) differs from its stored type (Long).
     * formatLastCrawled turns the stored seconds into date-time text.
     */
    TIME_LAST_CRAWLED_EXACT("timeLastCrawledExact", "Time Last Crawled (GMT)", "Time Last Crawled (GMT)", String.class,
            Long.class, 144115188075855872L, MozRequestLevel.EXACT,
            MozAccessLevel.FREE, MozscapeMetricsItem::formatLastCrawled),
    LINKS_EXACT("linksExact", "Links", "Total Links (Internal or External)", Integer.class, Integer.class, 2048L, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    EXTERNAL_EQUITY_LINKS_EXACT("externalEquityLinksExact", "External Equity Links", "External Equity-Passing Links", Integer.class, Integer.class, 32L, MozRequestLevel.EXACT, MozAccessLevel.FREE, Function.identity()),
    EQUITY_LINKS_EXACT("equityLinksExact", "Equity Links", "Total Equity-Passing Links (Internal or External)", Integer.class, Integer.class, 256L, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    SUBDOMAINS_LINKING_EXACT("subdomainsLinkingExact", "Subdomains Linking", "Subdomains Linking", Integer.class, Integer.class, 512L, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    ROOT_DOMAINS_LINKING_EXACT("rootDomainsLinkingExact", "Root Domains Linking", "Total Linking Root Domains", Integer.class, Integer.class, 1024L, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),
    EXTERNAL_LINKS_EXACT("externalLinksExact", "External Links", "Total External Links", Integer.class, Integer.class, 549755813888L, MozRequestLevel.EXACT, MozAccessLevel.PAID, Function.identity()),

    /**
     * Subdomain-level metrics reuse titles such as "MozRank" from the other levels. The column
     * title alone therefore does not identify a metric, while the API name does.
     */
    EXTERNAL_EQUITY_LINKS_SUB_DOMAIN("externalEquityLinksSubdomain", "External Equity Links", "External Equity-Passing Links", Integer.class, Integer.class, 64L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    SUBDOMAINS_LINKING_SUB_DOMAIN("subdomainsLinkingSubdomain", "Subdomains Linking", "Subdomains Linking", Integer.class, Integer.class, 4096L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    SPAM_SCORE_SUB_DOMAIN("spamScoreSubdomain", "Spam Score", "Spam Score", Integer.class, Integer.class, 67108864L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_TRUST_SUB_DOMAIN("mozTrustSubdomain", "MozTrust", "MozTrust", Float.class, Float.class, 262144L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_RANK_SUBDOMAIN("mozRankSubdomain", "MozRank", "MozRank", Float.class, Float.class, 32768L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.FREE, Function.identity()),
    MOZ_RANK_EXTERNAL_EQUITY_SUBDOMAIN("mozRankExternalEquitySubdomain", "MozRank External Equity", "MozRank External Equity", Float.class, Float.class, 2097152L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_RANK_COMBINED_SUBDOMAIN("mozRankCombinedSubdomain", "MozRank Combined", "MozRank Combined", Float.class, Float.class, 8388608L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    LINKS_TO_SUBDOMAIN("linksToSubdomain", "Links to Subdomain", "Links to Subdomain", Integer.class, Integer.class, 4294967296L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    ROOT_DOMAINS_LINKING_TO_SUBDOMAIN("rootDomainsLinkingToSubdomain", "Root Domains Linking to Subdomain", "Root Domains Linking to Subdomain", Integer.class, Integer.class, 17179869184L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),
    EXTERNAL_LINKS_TO_SUBDOMAIN("externalLinksToSubdomain", "External Links to Subdomain", "External Links to Subdomain", Integer.class, Integer.class, 140737488355328L, MozRequestLevel.SUBDOMAIN, MozAccessLevel.PAID, Function.identity()),

    // MozScape Domain Level
    DOMAIN_AUTHORITY_DOMAIN("domainAuthorityDomain", "Domain Authority", "Domain Authority", Float.class, Float.class, 68719476736L, MozRequestLevel.DOMAIN, MozAccessLevel.FREE, Function.identity()),
    /**
     * As at the other levels, each domain metric carries its own request level, and that level is
     * not derived from the constant's name.
     */
    EXTERNAL_EQUITY_LINKS_ROOT_DOMAIN("externalEquityLinksRootDomain", "External Equity Links", "External Equity-Passing Links", Integer.class, Integer.class, 128L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    ROOT_DOMAINS_LINKING_DOMAIN("rootDomainsLinkingDomain", "Root Domains Linking", "Root Domains Linking", Integer.class, Integer.class, 8192L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    LINKING_C_BLOCKS_DOMAIN("linkingCBlocksDomain", "Linking C Blocks", "Linking C Blocks", Integer.class, Integer.class, 36028797018963968L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_TRUST_DOMAIN("mozTrustDomain", "MozTrust", "MozTrust", Float.class, Float.class, 524288L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_RANK_DOMAIN("mozRankDomain", "MozRank", "MozRank", Float.class, Float.class, 65536L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_RANK_EXTERNAL_EQUITY_DOMAIN("mozRankExternalEquityDomain", "MozRank External Equity", "MozRank External Equity", Float.class, Float.class, 4194304L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    MOZ_RANK_COMBINED_DOMAIN("mozRandCombinedDomain", "MozRank Combined", "MozRank Combined", Float.class, Float.class, 16777216L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    LINKS_TO_ROOT_DOMAIN("linksToRootDomain", "Links to Root Domain", "Links to Root Domain", Integer.class, Integer.class, 8589934592L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity()),
    EXTERNAL_LINKS_TO_ROOT_DOMAIN("externalLinksToRootDomain", "External Links to Root Domain", "External Links to Root Domain", Integer.class, Integer.class, 2251799813685248L, MozRequestLevel.DOMAIN, MozAccessLevel.PAID, Function.identity());

    /**
     * Name of the metric on the API side; unique across all constants, unlike the column title.
     */
    private final String mApiName;
    private final String mColumnName;
    private final String mDetailedName;
    /**
     * Type of the value shown in the column. It equals mDbType except for TIME_LAST_CRAWLED_EXACT.
     */
    private final Class<?> mColType;
    /**
     * Type of the stored value, which the converter receives as a plain Object.
     */
    private final Class<?> mDbType;
    /**
     * Every constant's flag is a distinct power of two, from 2^2 up to 2^57. Any set of metrics
     * therefore fits into one long without two metrics sharing a bit.
     */
    private final long mBitFlag;
    private final MozRequestLevel mRequestLevel;
    /**
     * Whether free access covers the metric or paid access is required.
     */
    private final MozAccessLevel mAccessLevel;
    /**
     * Maps a stored value to the value shown. It is Function.identity() for every constant except
     * TIME_LAST_CRAWLED_EXACT.
     */
    private final Function<Object, Object> mValueConverter;

    MozscapeMetricsItem(String apiName, String colName, String detailedName, Class<?> colType, Class<?> dbType, long bitFlag, MozRequestLevel requestLevel, MozAccessLevel accessLevel, Function<Object, Object> valueConverter)
    {
        mApiName = apiName;
        mColumnName = colName;
        mDetailedName = detailedName;
        mColType = colType;
        mDbType = dbType;
        mBitFlag = bitFlag;
        mRequestLevel = requestLevel;
        mAccessLevel = accessLevel;
        mValueConverter = valueConverter;
    }

    public String getApiName()
    {
        return mApiName;
    }

    public String getColumnName()
    {
        return mColumnName;
    }

    public String getDetailedName()
    {
        return mDetailedName;
    }

    public Class<?> getDbType()
    {
        return mDbType;
    }

    public long getBitFlag()
    {
        return mBitFlag;
    }

    public MozRequestLevel getRequestLevel()
    {
        return mRequestLevel;
    }

    public MozAccessLevel getAccessLevel()
    {
        return mAccessLevel;
    }

    /**
     * Returns a new MozColumn on each call, so code that needs one shared column must keep the
     * instance itself.
     */
    public DisplayColumn createColumn()
    {
        return new MozColumn(this);
    }

    /**
     * For most constants this returns the value unchanged; for the last-crawled time it turns
     * seconds into text.
     */
    public Function<Object, Object> getValueConverter()
    {
        return mValueConverter;
    }

    /**
     * Takes an Object because all converters share the Function<Object, Object> type. A value that
     * is not a Long fails the cast.
     */
    private static String formatLastCrawled(Object escapedTimeStamp)
    {
        String formatted = "";
        Long timeStamp = (Long) escapedTimeStamp;
        // Null and 0 both give an empty string, so an unset time never shows as the epoch.
        if (timeStamp != null && timeStamp != 0)
        {
            // The stored value is in seconds. For example, 90 becomes 90000 ms before it is
            // formatted in UTC, which matches the GMT in the column title.
            long timeMs = TimeUnit.SECONDS.toMillis(timeStamp);
            formatted = LocalDateUtils.toDateTimeString(timeMs, ZoneId.of("UTC"));
        }

        return formatted;
    }
}
