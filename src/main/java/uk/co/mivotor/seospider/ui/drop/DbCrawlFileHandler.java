/*
 * Accepts dropped files whose extension equals CrawlFileType.DB's extension and loads them with
 * MainWindow.loadCrawl, the same call the normal crawl handler makes.
 */
package uk.co.mivotor.seospider.ui.drop;

import java.io.File;

import seo.spider.ui.CrawlFileType;
import seo.spider.ui.MainWindow;

/**
 * Handles opening database crawl files
 *
 */
class DbCrawlFileHandler extends ExtensionFileHandler {

    private final MainWindow app;

    DbCrawlFileHandler(MainWindow app) {
        super(CrawlFileType.DB.getExtension());
        this.app = app;
    }

    @Override
    public void handle(File file) {
        app.loadCrawl(file);
    }

}
