/*
 * Drop handler for "csv" files; SerpFileHandler chooses SERP or list mode by scanning the file for
 * headings.
 */
package uk.co.mivotor.seospider.ui.drop;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.MainWindow;

/**
 * Handles opening CSV files
 *
 */
class CsvFileHandler extends SerpFileHandler {

    CsvFileHandler(MainWindow app, SpiderConfig config) {
        super(app, config, "csv");
    }
}
