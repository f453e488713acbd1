/*
 * Declares the crawl operations a URL list view can trigger: starting crawls from a URL, list
 * files, parsed items or SERP lines, pausing, resuming, clearing, re-crawling records and removing
 * records.
 */
package seo.spider.ui;

import java.io.File;
import java.util.List;

import seo.spider.io.SerpLine;
import seo.spider.io.UrlListItem;

import uk.co.mivotor.seospider.data.UrlRecord;

public interface UrlListActions {
    void startCrawl(String url);

    void startListFileCrawl(File csvFile);

    void openListFile(File csvFile);

    void startUrlListCrawl(List<UrlListItem> items);

    void startSerpCrawl(List<SerpLine> items);

    void openSerpFile(File file);

    void pause();

    void resume();

    void clear();

    void respider(List<UrlRecord> records);

    void removeRecords(List<UrlRecord> records);
}
