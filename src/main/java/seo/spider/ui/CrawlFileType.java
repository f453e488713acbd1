/*
 * Crawl file types, each carrying its file extension string without a leading dot.
 */
package seo.spider.ui;

public enum CrawlFileType {

    NORMAL("seospider"), DB("dbseospider");

    private final String mExtension;

    CrawlFileType(String extension) {
        mExtension = extension;
    }

    public String getExtension() {
        return mExtension;
    }
}
