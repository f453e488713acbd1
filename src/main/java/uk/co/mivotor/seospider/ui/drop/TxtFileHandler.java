/*
 * Opens dropped files with the exact extension "txt" in list mode.
 */
package uk.co.mivotor.seospider.ui.drop;

import seo.spider.ui.MainWindow;

/**
 * Handles opening Txt files
 *
 */
class TxtFileHandler extends ListModeFileHandler {

    TxtFileHandler(MainWindow app) {
        super(app, "txt");
    }
}
