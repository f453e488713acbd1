/*
 * Contract for the view that UI states drive. It combines the spider, setting, progress, flag,
 * lifecycle and crawl-project callbacks, and adds file checks, copy and load, the crawl record
 * setter, spider idle notice and the disk warning.
 */
package seo.spider.ui.state;

import java.io.File;

import seo.spider.spider.ProgressListener;
import seo.spider.spider.SettingListener;
import seo.spider.spider.SpiderEventListener;
import seo.spider.ui.CrawlEventListener;
import seo.spider.ui.CrawlLifecycle;
import seo.spider.ui.FlagListener;
import seo.spider.ui.Refreshable;
import seo.spider.ui.UrlListActions;
import seo.spider.ui.ViewFlags;
import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.ui.crawls.CrawlProjectsCallbacks;

public interface UiStateListener extends SpiderEventListener, SettingListener, ProgressListener,
        ViewFlags, CrawlEventListener, UrlListActions,
        Refreshable, FlagListener, CrawlLifecycle, CrawlProjectsCallbacks {

    String getTitle();

    boolean copyCrawl(File fileFrom, File fileTo);

    boolean isValidFile(File file);

    void loadCrawl(File file);

    void setCrawl(Crawl crawlRecord);

    /**
     * Idle notice that states such as RemovingState and RespideringState use to decide when to
     * switch.
     */
    void onSpiderIdle();

    void showDiskWarning();
}
