/*
 * A report context that also carries the SeoElementFilterInfo telling SerpSummaryReport which
 * element and filter to export; the entry is fixed at construction.
 */
package seo.spider.reports;

import seo.spider.results.ResultsManager;

import uk.co.mivotor.utils.savelocation.SaveLocationData;

public class SerpSummaryData extends ReportContext {
    private SeoElementFilterInfo entry;

    public SerpSummaryData(ResultsManager results,
                           SaveLocationData saveLocationData,
                           ReportListener progressSink,
                           SeoElementFilterInfo entry) {
        super(results, saveLocationData, progressSink);

        this.entry = entry;
    }

    public SeoElementFilterInfo getEntry() {
        return entry;
    }
}
