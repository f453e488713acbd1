package uk.co.mivotor.seospider.placeholder;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

import seo.spider.config.SpiderConfig;
import seo.spider.displaystrategy.DisplayStrategy;
import seo.spider.ui.AnalysisUpdateChecker;
import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

/**
 * Wrangles placeholder state and strings together to return the right message when a data set is displayed in UI.
 */
public final class PlaceholderResolver {

    /**
     * @param displayVersion   For a particular page and section of a page, tells you which option has been selected
     * @param placeholderFetch How to get the placeholder text for a particular option in the menu.
     * @param analysisTaskFetch Supplies the last completed analysis, if any.
     * @param updateOnCrawlComplete Whether the UI should update automatically when a crawl or analysis completes.
     * @param defaultStringFetch Provides the default placeholder text to use for this page or section of a page.
     * @param updateStringFetch Provides the text to use if the data is stale for this page or section of a page.
     * @param spiderConfig config object
     */
    public static String resolveText(DisplayStrategy displayVersion,
                                                    Function<PlaceholderData, String> placeholderFetch,
                                                    Supplier<Optional<CrawlAnalysisTask>> analysisTaskFetch,
                                                    boolean updateOnCrawlComplete,
                                                    Supplier<String> defaultStringFetch,
                                                    Supplier<String> updateStringFetch,
                                                    SpiderConfig spiderConfig) {


        Optional<String> maybePlaceholderText = displayVersion.getFilterKey()
                .getPlaceholderData()
                .apply(spiderConfig)
                .map(placeholderFetch);

        String resolvedString;

        if (maybePlaceholderText.isPresent()) {
            resolvedString = maybePlaceholderText.get();
        } else if (AnalysisUpdateChecker.shouldUpdate(displayVersion.getUpdateMode(),
                updateOnCrawlComplete,
                analysisTaskFetch,
                spiderConfig.getCrawlAnalysisConfig())) {

            resolvedString = updateStringFetch.get();
        } else {
            resolvedString = defaultStringFetch.get();
        }

        return resolvedString;
    }

}
