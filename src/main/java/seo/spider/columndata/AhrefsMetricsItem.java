/*
 * Catalogues each backlink metric the spider can show as a column, with one enum constant for each
 * pairing of a metric with a request level (EXACT, EXACT_HTTP_AND_HTTPS, SUB_DOMAINS or DOMAIN).
 * Every constant carries an API field name, a column heading, the boxed Java type of its values,
 * its request level, the RequesterType it is grouped under and a deprecation marker. Callers read
 * these through getters, build a display column for a constant with createColumn, and can leave
 * out retired metrics by checking isDeprecated. The same API name repeats across levels, so a
 * metric is identified by its API name together with its request level, not by either one alone.
 */
package seo.spider.columndata;

import uk.co.mivotor.seospider.api.ahrefs.AhrefsRequestLevel;

/**
 * Constants are declared in four blocks, one per request level. values() and ordinal() follow this
 * declaration order, so inserting a constant in the middle shifts the ordinal of every constant
 * after it. A constant's name() is its Java identifier and is separate from the API name it
 * carries, so renaming a constant changes valueOf lookups but not what getApiName returns.
 */
public enum AhrefsMetricsItem {
    /**
     * Page-exact block: every constant here passes AhrefsRequestLevel.EXACT. This entry uses the
     * five-argument constructor, so its deprecation marker is FALSE and isDeprecated returns
     * false. Link counts such as this one use Long.class as their column type.
     */
    BACKLINKS_EXACT(
            "backlinks",
            "Backlinks",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * For example, REFDOMAINS_EXACT.getColType() returns Long.class and getRequesterType() returns
     * METRICS_EXTENDED. Every link-count entry in all four blocks returns that same pair.
     */
    REFDOMAINS_EXACT(
            "refdomains",
            "RefDomains",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * Only the two URL-level blocks, EXACT and EXACT_HTTP_AND_HTTPS, declare ahrefs_rank. In those
     * blocks it is the only entry whose RequesterType is AHREFS_RANK. Its column is headed URL
     * Rating and typed Integer rather than Long.
     */
    AHREFS_RANK_EXACT(
            "ahrefs_rank",
            "URL Rating",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.AHREFS_RANK
    ),
    REF_PAGES_EXACT(
            "refpages",
            "RefPages",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    PAGES_EXACT(
            "pages",
            "Pages",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    TEXT_EXACT(
            "text",
            "Text",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    IMAGE_EXACT(
            "image",
            "Image",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * This entry uses the six-argument constructor with Deprecated.TRUE, so
     * SITEWIDE_EXACT.isDeprecated() returns true. Its other five values are stored just as they
     * are for live entries. Sitewide and not_sitewide are marked this way in all four blocks.
     */
    SITEWIDE_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "sitewide",
            "Site Wide",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    NOT_SITEWIDE_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "not_sitewide",
            "Not Site Wide",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * From here to linked_root_domains, the entries go back to the five-argument form, so each one
     * is live, typed Long and grouped under METRICS_EXTENDED.
     */
    NO_FOLLOW_EXACT(
            "nofollow",
            "NoFollow",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    DO_FOLLOW_EXACT(
            "dofollow",
            "DoFollow",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    REDIRECT_EXACT(
            "redirect",
            "Redirect",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    CANONICAL_EXACT(
            "canonical",
            "Canonical",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    GOV_EXACT(
            "gov",
            "Gov",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    EDU_EXACT(
            "edu",
            "Edu",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    HTML_PAGES_EXACT(
            "html_pages",
            "Html Pages",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    LINKS_INTERNAL_EXACT(
            "links_internal",
            "Links Internal",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * valueOf must be given the identifier exactly as it is declared here, while getApiName()
     * returns links_external and getUserFacingName() returns Links External.
     */
    LINKES_EXTERNAL_EXACT(
            "links_external",
            "Links External",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    REFCLASS_C_EXACT(
            "refclass_c",
            "Ref Class C",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    REF_IPS_EXACT(
            "refips",
            "RefIps",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    LINKED_ROOT_DOMAINS_EXACT(
            "linked_root_domains",
            "Linked Root Domains",
            Long.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * The social-share entries, from twitter through median_shares, are all deprecated, typed
     * Integer and grouped under RequesterType.PAGE_INFO. This run appears only in the EXACT and
     * EXACT_HTTP_AND_HTTPS blocks, so the subdomain and domain levels have no PAGE_INFO entries at
     * all.
     */
    TWITTER_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "twitter",
            "Twitter",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    PINTEREST_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "pinterest",
            "Pinterest",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    GPLUS_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "gplus",
            "GPlus",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook",
            "Facebook",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_LIKES_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_likes",
            "Facebook Likes",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_SHARES_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_shares",
            "Facebook Shares",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_COMMENTS_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_comments",
            "Facebook Comments",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_CLICKS_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_clicks",
            "Facebook Clicks",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_COMMENTS_BOX_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_comments_box",
            "Facebook Comments Box",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    TOTAL_SHARES_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "total_shares",
            "Total Shares",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    MEDIAN_SHARES_EXACT(
            AhrefsMetricsItem$Deprecated.TRUE,
            "median_shares",
            "Median Shares",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.PAGE_INFO
    ),
    /**
     * The keyword-ranking entries start here and use RequesterType.POSITIONS_METRICS. Identifiers
     * in this run have no _EXACT suffix, but the level passed is still EXACT. The three positions
     * counts are typed Integer and headed Keywords rather than repeating the API name.
     */
    POSITIONS(
            "positions",
            "Keywords",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.POSITIONS_METRICS
    ),
    POSITIONS_TOP3(
            "positions_top3",
            "Keywords Top 3",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.POSITIONS_METRICS
    ),
    POSITIONS_TOP10(
            "positions_top10",
            "Keywords Top 10",
            Integer.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.POSITIONS_METRICS
    ),
    /**
     * Traffic, and the cost entries below it, are typed Float rather than Integer or Long. Code
     * that reads them through getColType must allow fractional values.
     */
    TRAFFIC(
            "traffic",
            "Traffic",
            Float.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_TOP3(
            "traffic_top3",
            "Traffic Top 3",
            Float.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_TOP10(
            "traffic_top10",
            "Traffic Top 10",
            Float.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.POSITIONS_METRICS
    ),
    /**
     * Worked example: COST has the API name cost but the heading Value. So getUserFacingName()
     * returns Value while getApiName() returns cost, and neither string can be derived from the
     * other.
     */
    COST(
            "cost",
            "Value",
            Float.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.POSITIONS_METRICS
    ),
    COST_TOP3(
            "cost_top3",
            "Value Top 3",
            Float.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.POSITIONS_METRICS
    ),
    /**
     * This is the last entry of the EXACT block. The next block repeats the same metric list
     * against EXACT_HTTP_AND_HTTPS.
     */
    COST_TOP10(
            "cost_top10",
            "Value Top 10",
            Float.class,
            AhrefsRequestLevel.EXACT,
            RequesterType.POSITIONS_METRICS
    ),
    
    /**
     * EXACT_HTTP_AND_HTTPS block: entry for entry, it has the same API names, headings, column
     * types, requester types and deprecation markers as the EXACT block; only the request level
     * changes. BACKLINKS_EXACT and this constant therefore both return backlinks from getApiName()
     * and differ only in getRequestLevel().
     */
    BACKLINKS_EXACT_HTTP_AND_HTTPS(
            "backlinks",
            "Backlinks",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    REFDOMAINS_EXACT_HTTP_AND_HTTPS(
            "refdomains",
            "RefDomains",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * This identifier has no EXACT segment, unlike its neighbours, but its request level is still
     * EXACT_HTTP_AND_HTTPS and its requester type is AHREFS_RANK, matching AHREFS_RANK_EXACT.
     */
    AHREFS_RANK_HTTP_AND_HTTPS(
            "ahrefs_rank",
            "URL Rating",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.AHREFS_RANK
    ),
    REF_PAGES_EXACT_HTTP_AND_HTTPS(
            "refpages",
            "RefPages",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    PAGES_EXACT_HTTP_AND_HTTPS(
            "pages",
            "Pages",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    TEXT_EXACT_HTTP_AND_HTTPS(
            "text",
            "Text",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    IMAGE_EXACT_HTTP_AND_HTTPS(
            "image",
            "Image",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * Sitewide and not_sitewide stay deprecated at the combined-protocol level, so isDeprecated()
     * is true here just as it is for SITEWIDE_EXACT.
     */
    SITEWIDE_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "sitewide",
            "Site Wide",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    NOT_SITEWIDE_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "not_sitewide",
            "Not Site Wide",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    NO_FOLLOW_EXACT_HTTP_AND_HTTPS(
            "nofollow",
            "NoFollow",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    DO_FOLLOW_EXACT_HTTP_AND_HTTPS(
            "dofollow",
            "DoFollow",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    REDIRECT_EXACT_HTTP_AND_HTTPS(
            "redirect",
            "Redirect",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    CANONICAL_EXACT_HTTP_AND_HTTPS(
            "canonical",
            "Canonical",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    GOV_EXACT_HTTP_AND_HTTPS(
            "gov",
            "Gov",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    EDU_EXACT_HTTP_AND_HTTPS(
            "edu",
            "Edu",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    HTML_PAGES_EXACT_HTTP_AND_HTTPS(
            "html_pages",
            "Html Pages",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    LINKS_INTERNAL_EXACT_HTTP_AND_HTTPS(
            "links_internal",
            "Links Internal",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    LINKES_EXTERNAL_EXACT_HTTP_AND_HTTPS(
            "links_external",
            "Links External",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    REFCLASS_C_EXACT_HTTP_AND_HTTPS(
            "refclass_c",
            "Ref Class C",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    REF_IPS_EXACT_HTTP_AND_HTTPS(
            "refips",
            "RefIps",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    LINKED_ROOT_DOMAINS_EXACT_HTTP_AND_HTTPS(
            "linked_root_domains",
            "Linked Root Domains",
            Long.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * The combined-protocol social run repeats the EXACT one. Each entry is deprecated, typed
     * Integer and grouped under PAGE_INFO, and only the request level differs.
     */
    TWITTER_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "twitter",
            "Twitter",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    PINTEREST_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "pinterest",
            "Pinterest",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    GPLUS_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "gplus",
            "GPlus",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook",
            "Facebook",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_LIKES_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_likes",
            "Facebook Likes",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_SHARES_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_shares",
            "Facebook Shares",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_COMMENTS_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_comments",
            "Facebook Comments",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_CLICKS_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_clicks",
            "Facebook Clicks",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    FACEBOOK_COMMENTS_BOX_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "facebook_comments_box",
            "Facebook Comments Box",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    TOTAL_SHARES_EXACT_HTTP_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "total_shares",
            "Total Shares",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    /**
     * The identifier here is MEDIAN_SHARES_EXACT_AND_HTTPS, and references and valueOf calls must
     * use that exact spelling. Its request level is EXACT_HTTP_AND_HTTPS, like the rest of the
     * block.
     */
    MEDIAN_SHARES_EXACT_AND_HTTPS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "median_shares",
            "Median Shares",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.PAGE_INFO
    ),
    /**
     * The positions, traffic and cost entries for the combined-protocol level follow, mirroring
     * POSITIONS through COST_TOP10 above with the same types and headings.
     */
    POSITIONS_EXACT_HTTP_AND_HTTPS(
            "positions",
            "Keywords",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.POSITIONS_METRICS
    ),
    POSITIONS_TOP3_EXACT_HTTP_AND_HTTPS(
            "positions_top3",
            "Keywords Top 3",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.POSITIONS_METRICS
    ),
    POSITIONS_TOP10_EXACT_HTTP_AND_HTTPS(
            "positions_top10",
            "Keywords Top 10",
            Integer.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_EXACT_HTTP_AND_HTTPS(
            "traffic",
            "Traffic",
            Float.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_TOP3_EXACT_HTTP_AND_HTTPS(
            "traffic_top3",
            "Traffic Top 3",
            Float.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_TOP10_EXACT_HTTP_AND_HTTPS(
            "traffic_top10",
            "Traffic Top 10",
            Float.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.POSITIONS_METRICS
    ),
    COST_EXACT_HTTP_AND_HTTPS(
            "cost",
            "Value",
            Float.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.POSITIONS_METRICS
    ),
    COST_TOP3_EXACT_HTTP_AND_HTTPS(
            "cost_top3",
            "Value Top 3",
            Float.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.POSITIONS_METRICS
    ),
    COST_TOP10_EXACT_HTTP_AND_HTTPS(
            "cost_top10",
            "Value Top 10",
            Float.class,
            AhrefsRequestLevel.EXACT_HTTP_AND_HTTPS,
            RequesterType.POSITIONS_METRICS
    ),
    
    /**
     * SUB_DOMAINS block: it keeps the link-count and positions entries of the URL-level blocks. It
     * has no ahrefs_rank entry and none of the PAGE_INFO social entries, so every requester type
     * used here is METRICS_EXTENDED or POSITIONS_METRICS.
     */
    BACKLINKS_SUB_DOMAINS(
            "backlinks",
            "Backlinks",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    REFDOMAINS_SUB_DOMAINS(
            "refdomains",
            "RefDomains",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    REF_PAGES_SUB_DOMAINS(
            "refpages",
            "RefPages",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    PAGES_SUB_DOMAINS(
            "pages",
            "Pages",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    TEXT_SUB_DOMAINS(
            "text",
            "Text",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    IMAGE_SUB_DOMAINS(
            "image",
            "Image",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * Sitewide and not_sitewide are the only deprecated entries at the subdomain level.
     */
    SITEWIDE_SUB_DOMAINS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "sitewide",
            "Site Wide",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    NOT_SITEWIDE_SUB_DOMAINS(
            AhrefsMetricsItem$Deprecated.TRUE,
            "not_sitewide",
            "Not Site Wide",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    NO_FOLLOW_SUB_DOMAINS(
            "nofollow",
            "NoFollow",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    DO_FOLLOW_SUB_DOMAINS(
            "dofollow",
            "DoFollow",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    REDIRECT_SUB_DOMAINS(
            "redirect",
            "Redirect",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    CANONICAL_SUB_DOMAINS(
            "canonical",
            "Canonical",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    GOV_SUB_DOMAINS(
            "gov",
            "Gov",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    EDU_SUB_DOMAINS(
            "edu",
            "Edu",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    HTML_PAGES_SUB_DOMAINS(
            "html_pages",
            "Html Pages",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    LINKS_INTERNAL_SUB_DOMAINS(
            "links_internal",
            "Links Internal",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    LINKES_EXTERNAL_SUB_DOMAINS(
            "links_external",
            "Links External",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    REFCLASS_C_SUB_DOMAINS(
            "refclass_c",
            "Ref Class C",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    REF_IPS_SUB_DOMAINS(
            "refips",
            "RefIps",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    LINKED_ROOT_DOMAINS_SUB_DOMAINS(
            "linked_root_domains",
            "Linked Root Domains",
            Long.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * Worked example: the getters of POSITIONS_SUB_DOMAINS return positions, Keywords,
     * Integer.class, SUB_DOMAINS and POSITIONS_METRICS. isDeprecated() is false because the
     * five-argument constructor stored FALSE.
     */
    POSITIONS_SUB_DOMAINS(
            "positions",
            "Keywords",
            Integer.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.POSITIONS_METRICS
    ),
    POSITIONS_TOP3_SUB_DOMAINS(
            "positions_top3",
            "Keywords Top 3",
            Integer.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.POSITIONS_METRICS
    ),
    POSITIONS_TOP10_SUB_DOMAINS(
            "positions_top10",
            "Keywords Top 10",
            Integer.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_SUB_DOMAINS(
            "traffic",
            "Traffic",
            Float.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_TOP3_SUB_DOMAINS(
            "traffic_top3",
            "Traffic Top 3",
            Float.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_TOP10_SUB_DOMAINS(
            "traffic_top10",
            "Traffic Top 10",
            Float.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.POSITIONS_METRICS
    ),
    COST_SUB_DOMAINS(
            "cost",
            "Value",
            Float.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.POSITIONS_METRICS
    ),
    COST_TOP3_SUB_DOMAINS(
            "cost_top3",
            "Value Top 3",
            Float.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.POSITIONS_METRICS
    ),
    COST_TOP10_SUB_DOMAINS(
            "cost_top10",
            "Value Top 10",
            Float.class,
            AhrefsRequestLevel.SUB_DOMAINS,
            RequesterType.POSITIONS_METRICS
    ),

    /**
     * DOMAIN block: it repeats the link-count, positions, traffic and cost entries. It adds two
     * entries found at no other level, domain_rating and ahrefs_top. Like the subdomain level, it
     * has no ahrefs_rank or PAGE_INFO entries.
     */
    BACKLINKS_DOMAIN(
            "backlinks",
            "Backlinks",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    REFDOMAINS_DOMAIN(
            "refdomains",
            "RefDomains",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * DOMAIN_RATING and AHREFS_TOP have no level suffix in their identifiers. They are the only
     * constants whose RequesterType is DOMAIN_RATING, and both are typed Integer.
     */
    DOMAIN_RATING(
            "domain_rating",
            "Domain Rating",
            Integer.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.DOMAIN_RATING
    ),
    AHREFS_TOP(
            "ahrefs_top",
            "Ahrefs Top",
            Integer.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.DOMAIN_RATING
    ),
    REF_PAGES_DOMAIN(
            "refpages",
            "RefPages",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    PAGES_DOMAIN(
            "pages",
            "Pages",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    TEXT_DOMAIN(
            "text",
            "Text",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    IMAGE_DOMAIN(
            "image",
            "Image",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    /**
     * These entries are deprecated at the domain level too, so isDeprecated() on SITEWIDE_DOMAIN
     * returns true.
     */
    SITEWIDE_DOMAIN(
            AhrefsMetricsItem$Deprecated.TRUE,
            "sitewide",
            "Site Wide",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    NOT_SITEWIDE_DOMAIN(
            AhrefsMetricsItem$Deprecated.TRUE,
            "not_sitewide",
            "Not Site Wide",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    NO_FOLLOW_DOMAIN(
            "nofollow",
            "NoFollow",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    DO_FOLLOW_DOMAIN(
            "dofollow",
            "DoFollow",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    REDIRECT_DOMAIN(
            "redirect",
            "Redirect",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    CANONICAL_DOMAIN(
            "canonical",
            "Canonical",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    GOV_DOMAIN(
            "gov",
            "Gov",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    EDU_DOMAIN(
            "edu",
            "Edu",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    HTML_PAGES_DOMAIN(
            "html_pages",
            "Html Pages",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    LINKS_INTERNAL_DOMAIN(
            "links_internal",
            "Links Internal",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    LINKES_EXTERNAL_DOMAIN(
            "links_external",
            "Links External",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    REFCLASS_C_DOMAIN(
            "refclass_c",
            "Ref Class C",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    REF_IPS_DOMAIN(
            "refips",
            "RefIps",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    LINKED_ROOT_DOMAINS_DOMAIN(
            "linked_root_domains",
            "Linked Root Domains",
            Long.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.METRICS_EXTENDED
    ),
    POSITIONS_DOMAIN(
            "positions",
            "Keywords",
            Integer.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.POSITIONS_METRICS
    ),
    POSITIONS_TOP3_DOMAIN(
            "positions_top3",
            "Keywords Top 3",
            Integer.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.POSITIONS_METRICS
    ),
    POSITIONS_TOP10_DOMAIN(
            "positions_top10",
            "Keywords Top 10",
            Integer.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_DOMAIN(
            "traffic",
            "Traffic",
            Float.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_TOP3_DOMAIN(
            "traffic_top3",
            "Traffic Top 3",
            Float.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.POSITIONS_METRICS
    ),
    TRAFFIC_TOP10_DOMAIN(
            "traffic_top10",
            "Traffic Top 10",
            Float.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.POSITIONS_METRICS
    ),
    COST_DOMAIN(
            "cost",
            "Value",
            Float.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.POSITIONS_METRICS
    ),
    COST_TOP3_DOMAIN(
            "cost_top3",
            "Value Top 3",
            Float.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.POSITIONS_METRICS
    ),
    /**
     * This is the final constant; the semicolon ends the constant list. A metric needs one
     * constant for each request level it should appear at, each placed in the matching block.
     */
    COST_TOP10_DOMAIN(
            "cost_top10",
            "Value Top 10",
            Float.class,
            AhrefsRequestLevel.DOMAIN,
            RequesterType.POSITIONS_METRICS
    );

    // Marks metrics that are no longer supported.
    private final AhrefsMetricsItem$Deprecated mDeprecated;
    /**
     * API field name. It repeats across request levels (backlinks, for example, is held by four
     * constants), so it is not a unique key on its own.
     */
    private final String mApiName;
    /**
     * Column heading shown to the user. It often differs from the API name: positions becomes
     * Keywords, cost becomes Value, and ahrefs_rank becomes URL Rating.
     */
    private final String mUserFacingName;
    /**
     * Boxed class of the column's values: Long for link counts, Integer for ranks, ratings,
     * positions and social counts, and Float for traffic and cost. The wildcard type lets each
     * constant store a different class.
     */
    private final Class<?> mColType;
    /**
     * Scope at which the metric is requested. Together with the API name, it tells apart constants
     * that share a metric.
     */
    private final AhrefsRequestLevel mRequestLevel;
    /**
     * Category the constant is grouped under. Constants that share a value can be picked out
     * together by callers of getRequesterType.
     */
    private final RequesterType mRequesterType;

    /**
     * Five-argument form, used by every live metric. It takes no deprecation argument and records
     * FALSE, so a metric becomes deprecated only when its declaration switches to the six-argument
     * form.
     */
    AhrefsMetricsItem(String apiName, String userFacingName, Class<?> colType, AhrefsRequestLevel requestLevel,
                      RequesterType requesterType) {
        // Set here because the field is final and must be assigned on every constructor path.
        mDeprecated = AhrefsMetricsItem$Deprecated.FALSE;
        mApiName = apiName;
        mUserFacingName = userFacingName;
        mColType = colType;
        mRequestLevel = requestLevel;
        mRequesterType = requesterType;
    }

    /**
     * Six-argument form. Every declaration that uses it passes Deprecated.TRUE, but whatever value
     * is given is stored as is.
     */
    AhrefsMetricsItem(AhrefsMetricsItem$Deprecated deprecated, String apiName, String userFacingName, Class<?> colType,
                      AhrefsRequestLevel requestLevel, RequesterType requesterType) {
        // Stored without a check. isDeprecated later treats anything other than TRUE, including
        // null, as not deprecated.
        mDeprecated = deprecated;
        mApiName = apiName;
        mUserFacingName = userFacingName;
        mColType = colType;
        mRequestLevel = requestLevel;
        mRequesterType = requesterType;
    }

    /**
     * Returns the API field name. Because the name is shared across levels, pair it with
     * getRequestLevel when mapping a result back to a single constant.
     */
    public String getApiName() {
        return mApiName;
    }

    /**
     * Returns the heading text, for example Value for COST_DOMAIN or Keywords Top 3 for
     * POSITIONS_TOP3.
     */
    public String getUserFacingName() {
        return mUserFacingName;
    }

    /**
     * Returns the class stored at declaration, for example Float.class for
     * TRAFFIC_TOP10_SUB_DOMAINS and Long.class for REF_IPS_DOMAIN.
     */
    public Class<?> getColType() {
        return mColType;
    }

    /**
     * Builds a column bound to this constant. Each call creates a new AhrefsMetricColumn, so
     * repeated calls return distinct objects.
     */
    public DisplayColumn createColumn() {
        return new AhrefsMetricColumn(this);
    }

    /**
     * Returns EXACT, EXACT_HTTP_AND_HTTPS, SUB_DOMAINS or DOMAIN, the four levels the constants
     * use.
     */
    public AhrefsRequestLevel getRequestLevel() {
        return mRequestLevel;
    }

    /**
     * Returns METRICS_EXTENDED, AHREFS_RANK, PAGE_INFO, POSITIONS_METRICS or DOMAIN_RATING, the
     * five requester types the constants reference.
     */
    public RequesterType getRequesterType() {
        return mRequesterType;
    }

    /**
     * True only for constants declared with Deprecated.TRUE, such as SITEWIDE_EXACT and every
     * PAGE_INFO entry. False for every constant built by the five-argument constructor.
     */
    public boolean isDeprecated() {
        // A null marker is unequal to TRUE, so this yields false instead of throwing.
        return mDeprecated == AhrefsMetricsItem$Deprecated.TRUE;
    }

    @Override
    public String toString() {
        // Prints the API name, heading, request level and requester type, but leaves out the
        // column type and the deprecation marker, so this text alone cannot show whether a metric
        // is deprecated. For BACKLINKS_EXACT it begins AhrefsMetricsItem [mApiName=backlinks,
        // mUserFacingName=Backlinks, mRequestLevel= followed by the level's own string form.
        return "AhrefsMetricsItem [mApiName=" + mApiName + ", mUserFacingName=" + mUserFacingName +
                ", mRequestLevel=" + mRequestLevel + ", mRequesterType=" + mRequesterType + "]";
    }
}
