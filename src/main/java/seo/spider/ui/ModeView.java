package seo.spider.ui;

import java.util.List;
import java.util.Optional;

import seo.spider.io.UrlListItem;
import seo.spider.spider.SpiderProgress;

import uk.co.mivotor.utils.utils.Progress;

public interface ModeView {
    void reset();
    void hide();
    SpiderMode getMode();
    String getName();
    CrawlSettings getCrawlSettings();
    void onStart();
    void onSpiderInactive();
    void onSpiderBusy();
    void onCrawlStarted();
    void onCrawlStopped();
    void clearResults();
    void refresh();
    void pauseSpider();
    void resumeSpider();
    void clearSpider();
    void updateUrls();
    void setInputEnabled(boolean enable);
    void updateControls();
    void setExportEnabled(boolean enable);
    void setUrlItems(List<UrlListItem> userInput);
    void setStartEnabled(boolean enable);
    void setUploadEnabled(boolean b);
    void updateSpiderProgress(SpiderProgress progress);
    void showProgress(Progress progress);
    void hideProgress(Progress progress);
    Optional<NamePair> getSelectedFilter();
}
