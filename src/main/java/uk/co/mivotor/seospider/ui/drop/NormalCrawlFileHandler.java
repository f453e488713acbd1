/*
 * Accepts dropped files whose extension equals CrawlFileType.NORMAL's extension and opens them
 * through MainWindow.loadCrawl; only the extension separates it from the database handler.
 */
package uk.co.mivotor.seospider.ui.drop;

import java.io.File;

import seo.spider.ui.CrawlFileType;
import seo.spider.ui.MainWindow;

/**
 * Handles opening normal crawl files
 *
 */
class NormalCrawlFileHandler extends ExtensionFileHandler {

    private final MainWindow app;

    NormalCrawlFileHandler(MainWindow app) {
        super(CrawlFileType.NORMAL.getExtension());
        this.app = app;
    }

    @Override
    public void handle(File file) {
        app.loadCrawl(file);
    }
}
