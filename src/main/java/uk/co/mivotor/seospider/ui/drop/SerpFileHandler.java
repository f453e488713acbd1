/*
 * Shared base for the spreadsheet and CSV drop handlers: after extension matching, handle scans
 * the file for heading rows and opens it as a SERP file when they are found, otherwise as a list
 * file.
 */
package uk.co.mivotor.seospider.ui.drop;

import java.io.File;
import java.io.IOException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;

import seo.spider.config.SpiderConfig;
import seo.spider.io.UrlRowReader;
import seo.spider.ui.MainWindow;

/**
 * A {@link ExtensionFileHandler} that detects if a file is an SERP file, or should be opened as list mode
 *
 */
abstract class SerpFileHandler extends ExtensionFileHandler {

    private static final Logger logger = LogManager.getLogger(SerpFileHandler.class.getName());

    private final MainWindow app;
    private final SpiderConfig config;

    SerpFileHandler(MainWindow app, SpiderConfig config, String extension) {
        super(extension);
        this.app = app;
        this.config = config;
    }

    @Override
    public void handle(File file) {
        if (isSerpFile(file)) {
            app.openSerpFile(file);
        } else {
            app.openListFile(file);
        }
    }

    private boolean isSerpFile(File file) {
        boolean isSerp = false;
        // The reader is limited by the crawl config's maximum URL length.
        UrlRowReader reader = new UrlRowReader(file, config.getCrawlConfig().getMaxURLLength());
        try {
            isSerp = reader.scanForHeadings();
        }  catch (Exception e) {
            logger.warn("Failed to check if file is a SERP file, defaulting to list mode " + e, e);
        }
        return isSerp;
    }
}
