/*
 * Drop handler for "xls" workbooks; SerpFileHandler scans each one for headings to choose SERP or
 * list mode.
 */
package uk.co.mivotor.seospider.ui.drop;

import seo.spider.config.SpiderConfig;
import seo.spider.ui.MainWindow;

/**
 * Handles opening Xls files
 *
 */
class XlsFileHandler extends SerpFileHandler {

    XlsFileHandler(MainWindow app, SpiderConfig config) {
        super(app, config, "xls");
    }
}
