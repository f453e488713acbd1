/*
 * Keeps a spider mode and a list of site URL items in final fields and returns the same
 * references, without copying the list. toString prints both fields for logging.
 */
package seo.spider.spider;

import java.util.List;

import seo.spider.io.UrlListItem;
import seo.spider.ui.SpiderMode;

public class CrawlFilePreamble
{
    private final SpiderMode mSpiderMode;
    private final List<UrlListItem> mSiteUrls;

    public CrawlFilePreamble(SpiderMode spiderMode, List<UrlListItem> siteUrls)
    {
        this.mSpiderMode = spiderMode;
        this.mSiteUrls = siteUrls;
    }

    public SpiderMode getSpiderMode()
    {
        return mSpiderMode;
    }

    public List<UrlListItem> getSiteUrls()
    {
        return mSiteUrls;
    }

    @Override
    public String toString()
    {
        return "CrawlFilePreamble [mSpiderMode=" + mSpiderMode + ", mSiteUrls=" + mSiteUrls + "]";
    }
}
