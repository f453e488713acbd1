package seo.spider.reports;

import seo.spider.results.ResultsManager;
import seo.spider.sitemap.SiteMapConfig;

import uk.co.mivotor.utils.savelocation.SaveLocationData;

/**
 * A report context that also carries the SiteMapConfig, which SiteMapWriter passes on to
 * SiteMapGenerator; it is set once in the constructor.
 */
public class SiteMapReportData extends ReportContext {
    private SiteMapConfig config;

    public SiteMapReportData(ResultsManager results,
                             SaveLocationData saveLocationData,
                             ReportListener progressSink,
                             SiteMapConfig config) {
        super(results, saveLocationData, progressSink);

        this.config = config;
    }

    public SiteMapConfig getConfig() {
        return config;
    }
}
