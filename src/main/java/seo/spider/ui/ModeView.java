/*
 * The contract each crawl mode's view implements so that ViewManager can switch between modes. It
 * covers control states for pause, resume, stop and analysis, progress updates for spider, API and
 * analysis work, and the results area. It also covers turning user input into crawl settings
 * through createModel. validate reports its outcome as an optional pair of strings.
 */
package seo.spider.ui;

import java.util.List;
import java.util.Optional;

import seo.spider.io.UrlListItem;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.utils.utils.Progress;

public interface ModeView {
    SpiderMode getMode();
    void prepareControls();
    void showPausedState();
    void disablePrimary();
    void showResumeState();
    void resetAfterStop();
    void reset();
    void showStoppedState();
    void showAnalysisState();
    void lockControls();
    void unlockControls();
    void resetProgress();
    void disableControls();
    void disableAllControls();
    void updateState(boolean running);
    void updateEnabled(boolean enabled);
    void updateSpiderProgress(SpiderProgress progress);
    void updateApiProgress(Progress progress);
    void updateAnalysisProgress(Progress progress);
    void setApiVisible(boolean visible);
    void setAnalysisVisible(boolean visible);
    String getTitle();
    CrawlSettings createModel();
    void clearResults();
    void setUrlItems(List<UrlListItem> userInput);
    Optional<NamePair> validate();
}
