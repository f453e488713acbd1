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
    private final SpiderControl mAnalyticsSender;
    private final SpiderConfig mConfig;
    private final ApiManager mApiClient;

    public GaUrlSubmitter(final SpiderControl analyticsSender, final SpiderConfig spiderConfig, final ApiManager apiManager)
    {
        this.mAnalyticsSender = analyticsSender;
        this.mConfig = spiderConfig;
        this.mApiClient = apiManager;
    }

    @Override
    public void onAnalyticsResults(final List<UrlMetrics> urlData)
    {
        if (mConfig.getGAConfig().getCrawlResults())
        {
            final String ssbProtocol = URLUtil.getProtocol(mApiClient.getGaManager().getAccountConfig().getWebsiteUrl());
            mAnalyticsSender.queueUrls(
                    urlData.stream().map(UrlMetrics::getUrl).map(ssbUrl -> URLUtil.makeGaUrlCrawlable(ssbUrl, ssbProtocol)).filter(
                            Objects::nonNull)
                            .collect(Collectors.toList()));
        }
    }

    @Override
    public void onSearchConsoleResults(final List<UrlMetrics> urlData)
    {
        if (mConfig.getGSCConfig().getGeneral().getCrawlResults())
        {
            mAnalyticsSender.queueUrls(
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
