/*
 * Turns URLs from analytics and Search Console results into crawl work. When the matching config
 * flag allows it, the reported URLs are collected and passed to SpiderControl.queueUrls in one
 * batch. The other result callbacks have empty bodies, so those sources never queue anything here.
 */
package seo.spider.spider;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import seo.spider.config.SpiderConfig;
import seo.spider.google.listener.GoogleDataListener;
import uk.co.mivotor.seospider.api.ApiManager;
import uk.co.mivotor.seospider.api.results.UrlMetrics;
import uk.co.mivotor.utils.urlutil.URLUtil;

public class GaUrlSubmitter implements GoogleDataListener
{
    private final SpiderControl mSpiderControl;
    private final SpiderConfig mConfig;
    private final ApiManager mApiManager;

    public GaUrlSubmitter(final SpiderControl spiderControl, final SpiderConfig spiderConfig, final ApiManager apiManager)
    {
        this.mSpiderControl = spiderControl;
        this.mConfig = spiderConfig;
        this.mApiManager = apiManager;
    }

    @Override
    public void onAnalyticsResults(final List<UrlMetrics> urlData)
    {
        if (mConfig.getGAConfig().getCrawlResults())
        {
            // makeGaUrlCrawlable receives each reported URL together with the protocol of the
            // account's configured website URL. Any URL it returns as null is filtered out before
            // queueing.
            final String websiteProtocol = URLUtil.getProtocol(mApiManager.getGaManager().getAccountConfig().getWebsiteUrl());
            mSpiderControl.queueUrls(
                    urlData.stream().map(UrlMetrics::getUrl).map(gaUrl -> URLUtil.makeGaUrlCrawlable(gaUrl, websiteProtocol)).filter(
                            Objects::nonNull)
                            .collect(Collectors.toList()));
        }
    }

    @Override
    public void onSearchConsoleResults(final List<UrlMetrics> urlData)
    {
        if (mConfig.getGSCConfig().getGeneral().getCrawlResults())
        {
            // Search Console URLs are queued as reported, with no protocol step. Only null URLs
            // are removed.
            mSpiderControl.queueUrls(
                    urlData.stream().map(UrlMetrics::getUrl).filter(Objects::nonNull).collect(Collectors.toList()));
        }
    }

    // These, not implemented
    @Override
    public void onMozResults(final List<UrlMetrics> urlData)
    {
    }

    @Override
    public void onAhrefsResults(final List<UrlMetrics> urlData)
    {
    }

    @Override
    public void onMajesticResults(final List<UrlMetrics> urlData)
    {
    }

    @Override
    public void onPageSpeedResults(final List<UrlMetrics> urlData)
    {
    }
}
