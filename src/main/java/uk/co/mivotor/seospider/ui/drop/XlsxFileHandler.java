/*
 * Drop handler for "xlsx" workbooks, opened as SERP files when headings are found and in list mode
 * otherwise.
 */
package uk.co.mivotor.seospider.ui.drop;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.MainWindow;

/**
 * Handles opening Xlsx files
 *
 */
class XlsxFileHandler extends SerpFileHandler {

    XlsxFileHandler(MainWindow app, SpiderConfig config) {
        super(app, config, "xlsx");
    }
}
