/*
 * Declares the getter and setter pairs an API data source config must expose: result limiting, URL
 * matching that can ignore a trailing slash and case, and whether results are crawled.
 */
package seo.spider.config;

public interface ApiConfigSettings {

    public boolean getLimitMaxResults();

    public void setLimitMaxResults(boolean limit);

    public int getMaxResults();

    public void setMaxResults(int maxResults);

    public boolean getIgnoreUrlTrailingSlash();

    public void setIgnoreUrlTrailingSlash(boolean ignoreUrlTrailingSlash);

    public boolean getIgnoreUrlCase();

    public void setIgnoreUrlCase(boolean ignoreUrlCase);

    public boolean getCrawlResults();

    void setCrawlResults(boolean crawlResults);
}
