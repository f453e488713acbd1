/*
 * For each kind of data a force-directed diagram can scale its nodes by, the message shown in place
 * of the graph while that data is missing, or an empty string when it is there: crawl data needs a
 * crawl, the API metrics need their API connected, structured data needs its extraction switched on.
 */
package uk.co.mivotor.ui.visualisations;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderStructuredDataConfig;
import seo.spider.results.ResultsManager;

final class ScalePlaceholders {

    private ScalePlaceholders() {
    }

    static String forCrawlData(ResultsManager resultsManager) {
        return resultsManager.getStats().getVisualisationsCrawlCount() > 0 ? "" : "Perform or load a crawl to display a visualisation";
    }

    static String forGoogleAnalytics(ResultsManager resultsManager) {
        return whenConnected(resultsManager, resultsManager.getConfig().getGAConfig().isEnabled(), "Google Analytics");
    }

    static String forSearchConsole(ResultsManager resultsManager) {
        return whenConnected(resultsManager, resultsManager.getConfig().getGSCConfig().isEnabled(), "Google Search Console");
    }

    static String forAhrefs(ResultsManager resultsManager) {
        return whenConnected(resultsManager, resultsManager.getConfig().getAhrefsConfig().isEnabled(), "Ahrefs");
    }

    static String forMoz(ResultsManager resultsManager) {
        return whenConnected(resultsManager, resultsManager.getConfig().getMozscapeConfig().getEnabled(), "Moz");
    }

    static String forPageSpeed(ResultsManager resultsManager) {
        return whenConnected(resultsManager, resultsManager.getConfig().getPageSpeedConfig().getEnabled(), "PageSpeed Insights");
    }

    static String forLinkScore(ResultsManager resultsManager) {
        String crawlData = forCrawlData(resultsManager);
        if (!crawlData.isEmpty()) {
            return crawlData;
        }
        // Link Score is computed by crawl analysis, so it is there once analysis has run.
        return resultsManager.hasCrawlAnalysisRun() ? "" : "Link Score is calculated at the end of crawl analysis";
    }

    static String forStructuredDataErrors(ResultsManager resultsManager) {
        return forStructuredData(resultsManager);
    }

    static String forStructuredDataTypes(ResultsManager resultsManager) {
        return forStructuredData(resultsManager);
    }

    private static String forStructuredData(ResultsManager resultsManager) {
        SpiderStructuredDataConfig config = resultsManager.getConfig().getStructuredDataConfig();
        boolean extracting = config.getExtractJsonLd() || config.getExtractMicrodata() || config.getExtractRdfa();
        return whenConnected(resultsManager, extracting, "Structured data extraction ('Configuration > Spider > Extraction')");
    }

    private static String whenConnected(ResultsManager resultsManager, boolean enabled, String source) {
        String crawlData = forCrawlData(resultsManager);
        if (!crawlData.isEmpty()) {
            return crawlData;
        }
        return enabled ? "" : "Enable " + source + " and crawl again to scale by this item";
    }
}
