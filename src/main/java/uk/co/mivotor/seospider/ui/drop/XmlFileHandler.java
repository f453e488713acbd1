/*
 * Opens dropped files with the exact extension "xml" in list mode.
 */
package uk.co.mivotor.seospider.ui.drop;

import seo.spider.ui.MainWindow;

/**
 * Handles opening Xml files
 *
 */
class XmlFileHandler extends ListModeFileHandler {

    XmlFileHandler(MainWindow app) {
        super(app, "xml");
    }
}
