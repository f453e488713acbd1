/*
 * Collects what processing one page yields: resources to render, links and redirect links to
 * queue, sitemap hreflang groups, resource data and language errors. The three lists and the link
 * groups are created once and filled by callers through their getters. Resource data and language
 * errors start as EMPTY placeholders and are replaced through setters.
 */
package seo.spider.spider;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import uk.co.mivotor.seospider.data.LinkGroups;
import uk.co.mivotor.seospider.languagetool.LanguageErrorCollection;
import seo.spider.spider.browser.ResourceData;

public class CrawlResult
{
    private final List<String>        mResourcesToRender   = new ArrayList<>();
    /**
     * The lists are returned directly rather than copied, so callers append to them in place;
     * there is no setter for them.
     */
    private final List<String>        mLinksToSpider       = new LinkedList<>();
    private final List<String>        mRedirectLinksToSpider = new LinkedList<>();
    private final LinkGroups          mSitemapHreflangData = new LinkGroups();
    /**
     * Starts as EMPTY rather than null, so a reader gets a usable value even if the setter is
     * never called.
     */
    private LanguageErrorCollection   mLanguageErrorCollection = LanguageErrorCollection.EMPTY;

    private ResourceData mResourceData = ResourceData.EMPTY;

    public List<String> getResourcesToRender()
    {
        return mResourcesToRender;
    }

    public List<String> getLinksToSpider()
    {
        return mLinksToSpider;
    }

    public List<String> getRedirectLinksToSpider()
    {
        return mRedirectLinksToSpider;
    }

    public LinkGroups getSitemapHreflangData()
    {
        return mSitemapHreflangData;
    }

    public ResourceData getResourceData()
    {
        return mResourceData;
    }

    public void setResourceData(ResourceData resourceData)
    {
        mResourceData = resourceData;
    }

    public LanguageErrorCollection getLanguageErrorCollection()
    {
        return mLanguageErrorCollection;
    }

    public void setLanguageErrorCollection(LanguageErrorCollection languageErrorCollection)
    {
        mLanguageErrorCollection = languageErrorCollection;
    }

    @Override
    public String toString()
    {
        return "CrawlResult [mResourcesToRender=" + mResourcesToRender + ", mLinksToSpider=" + mLinksToSpider + ", mRedirectLinksToSpider=" + mRedirectLinksToSpider
                + ", mSitemapHreflangData=" + mSitemapHreflangData + ", mResourceData=" + mResourceData + ", mLanguageErrorCollection=" +
                mLanguageErrorCollection + "]";
    }
}
