package seo.spider.reports;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the match results for a single source url.
 *
 */
class UrlMatchResult
{

    /** The source url for the observations. */
    private final String url;

    /** The total number of urls the source url links out to. */
    private final long total;
    /** The total number of urls that matched. */
    private final long matches;
    /** The number of samples the matches were averaged over. Defaults to 1. */
    private final long samples;
    /** The unique matching links out from the source url. */
    private final Set<String> links = new HashSet<>();
    /** The links that were full matches. */
    private final Set<String> fullMatches = new HashSet<>();

    /**
     * Instantiates a new result.
     *
     * @param url The source url for the observations.
     * @param matchingUrl The url that matched.
     * @param total The total number of urls the source url links out to.
     * @param matches The total number of urls that matched.
     */
    public UrlMatchResult(String url, String matchingUrl, long total, long matches)
    {
        this(url, Collections.singleton(matchingUrl), total, matches, 1);
    }

    /**
     * Get the url.
     * @return
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * Get the total number of urls.
     * @return
     */
    public long getTotal()
    {
        return total;
    }

    /**
     * Get the number of matches, averaging over samples if applicable.
     * @return
     */
    public long getMatches()
    {
        return matches / samples;
    }

    /**
     * Get the percentage of urls that the page links to that matched.
     * @return
     */
    public double getPercentage()
    {
        return total == 0 ? 0 : getMatches() * 100f / total;
    }

    /**
     * Get the number of unique links out to matching urls.
     * @return
     */
    public long getLinkCount()
    {
        return links.size();
    }

    /**
     * Get the number of unique full matches.
     * @return
     */
    public long getFullMatchCount()
    {
        return fullMatches.size();
    }


    /**
     * Convenience constructor which accepts an initial set of links and a sample count.
     * @param url
     * @param links
     * @param total
     * @param matches
     * @param samples
     */
    private UrlMatchResult(final String url,
                           final Set<String> links,
                           final long total,
                           final long matches,
                           final long samples)
    {
        this.url = url;
        this.total = total;
        this.matches = matches;
        this.samples = samples;
        this.links.addAll(links);
        // a single link where every url matched is a full match
        if (links.size() == 1 && total == matches)
        {
            fullMatches.addAll(links);
        }
    }

    public static UrlMatchResult merge(UrlMatchResult result1, UrlMatchResult result2)
    {
        // url's should be the same
        if (!result1.url.equals(result2.url))
        {
            throw new IllegalArgumentException("Can only merge results for the same URL");
        }

        // merged links
        Set<String> mergedLinks = new HashSet<>();
        mergedLinks.addAll(result1.links);
        mergedLinks.addAll(result2.links);
        UrlMatchResult result = new UrlMatchResult(result1.url, mergedLinks, result1.total, result1.matches + result2.matches, result1.samples + result2.samples);
        result.fullMatches.addAll(result1.fullMatches);
        result.fullMatches.addAll(result2.fullMatches);
        return result;
    }

}
