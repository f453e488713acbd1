/*
 * Pairs the import file type with the spider configuration, which readers consult for crawl
 * options.
 */
package seo.spider.io;

import seo.spider.config.CrawlerMode;
import seo.spider.config.SpiderConfig;

/**
 * Class holding configuration details for Url file reading
 */
public class UrlListFileReaderConfig {

    /**
     * The crawler mode of the spider configuration
     */
    private final CrawlerMode crawlerMode;
    /**
     * The environment info needed to configure the parser
     */
    private final SpiderConfig spiderConfig;
    /**
     * To store the type of file to import
     */
    private final FileType fileType;

    /**
     * @param fileType     the File type
     * @param spiderConfig the crawl detail
     */
    public UrlListFileReaderConfig(FileType fileType, SpiderConfig spiderConfig) {
        this.fileType = fileType;
        // The crawler mode is copied at construction, so later changes to the crawl configuration
        // are not reflected here; in this class only toString reads it.
        this.crawlerMode = spiderConfig.getCrawlConfig().getCrawlerMode();
        this.spiderConfig = spiderConfig;
    }


    public FileType getFileType() {
        return fileType;
    }

    public SpiderConfig getSpiderConfig() {
        return spiderConfig;
    }

    @Override
    public String toString() {
        return "UrlListFileReaderConfig [, mFileType=" + fileType + ", mCrawlerMode=" + crawlerMode + ", mSpiderConfig=" + spiderConfig + "]";
    }

    /**
     * Type of the input that readers dispatch on: GZIP is unpacked and its type detected again,
     * SITE_MAP_INDEX leads to downloading its child site maps, and the rest are read as a single
     * site map.
     */
    public enum FileType {
        CSV, TEXT, XLS, XLSX, SITE_MAP, SITE_MAP_INDEX, GZIP
    }

}
