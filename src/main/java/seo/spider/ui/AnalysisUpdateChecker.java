/*
 * Decides whether a view should update now. It takes the update mode, a flag for checking the
 * current tab, a supplier of the most urgent analysis task, and the analysis config. The result is
 * true only when the mode is DURING_ANALYSIS and the current tab is not blocked by an enabled
 * analysis task.
 */
package seo.spider.ui;

import java.util.Optional;
import java.util.function.Supplier;

import seo.spider.config.CrawlAnalysisConfig;
import seo.spider.displaystrategy.UpdateMode;

import uk.co.mivotor.seospider.analysis.CrawlAnalysisTask;

public final class AnalysisUpdateChecker {
    public static boolean shouldUpdate(UpdateMode updateMode, boolean checkCurrentTab, Supplier<Optional<CrawlAnalysisTask>> current, CrawlAnalysisConfig analysisConfig) {
        Optional<CrawlAnalysisTask> mostUrgent = current.get();
        boolean updateDuringAnalysis = updateMode == UpdateMode.DURING_ANALYSIS;
        // The tab counts as under analysis only if a task is present and the config has that task
        // enabled; an absent task gives false.
        boolean activeTabUnderAnalysis = mostUrgent.isPresent() && analysisConfig.isAnalysisTaskEnabled(mostUrgent.get());
        // Example: mode DURING_ANALYSIS, an enabled task and checkCurrentTab true gives false. The
        // same inputs with checkCurrentTab false give true, because that flag switches the tab
        // test off.
        return updateDuringAnalysis && (!activeTabUnderAnalysis || !checkCurrentTab);
    }
}
