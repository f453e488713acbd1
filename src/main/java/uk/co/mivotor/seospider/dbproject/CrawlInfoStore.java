/*
 * Reads and writes a project's crawl details in the DbSeoSpiderFileKeyDynamic property file inside
 * the project directory. It maps the file's four keys to and from ProjectSettings, and a fresh
 * store is opened on every call.
 */
package uk.co.mivotor.seospider.dbproject;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.AbstractProperties;

class CrawlInfoStore extends AbstractProperties {
    private CrawlInfoStore(String projectPath) {
        super(projectPath, "DbSeoSpiderFileKeyDynamic", PropertySetBehaviour.NO_SAVE);
        init();
    }

    /**
     * A missing file gives the shared Untitled settings. A present file with missing keys gives an
     * empty path and zeros instead.
     */
    static ProjectSettings load(String projectPath) {
        ProjectSettings info = ProjectSettings.UNTITLED;
        String config = SFFileUtils.concatPath(projectPath, "DbSeoSpiderFileKeyDynamic");
        if (SFFileUtils.fileExists(config)) {
            info = new CrawlInfoStore(projectPath).readCrawlInfo();
        }
        return info;
    }

    static void save(ProjectSettings crawlInfo, String projectPath) {
        new CrawlInfoStore(projectPath).writeCrawlInfo(crawlInfo);
    }

    @Override
    protected void initialiseDefaults() {
    }

    private ProjectSettings readCrawlInfo() {
        return new ProjectSettings(
                getStringProperty("path").orElse(""),
                getLongProperty("urlsCrawled").orElse((long) 0),
                getDoubleProperty("percentComplete").orElse(0.0),
                getLongProperty("modifiedTime").orElse((long) 0));
    }

    /**
     * All four values are set before a single saveToFile call writes them out.
     */
    private void writeCrawlInfo(ProjectSettings info) {
        setStringProperty("path", info.getPath());
        setLongProperty("urlsCrawled", info.getUrlsCrawled());
        setDoubleProperty("percentComplete", info.getPercentComplete());
        setLongProperty("modifiedTime", info.getModifiedTime());
        saveToFile();
    }
}
