/*
 * Maps NewProject to and from the DbSeoSpiderFileKey property file in a project directory. Each
 * call opens a fresh store for the path, reads or sets the properties, and writes them with
 * saveToFile. It also reads the crawl details that version 1 keys kept in this file, for Crawl's
 * upgrade.
 */
package uk.co.mivotor.seospider.dbproject;

import seo.spider.ui.SpiderMode;

import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.utils.AbstractProperties;

class ProjectFileKeyStore extends AbstractProperties {
    private ProjectFileKeyStore(String projectPath) {
        super(projectPath, "DbSeoSpiderFileKey", PropertySetBehaviour.NO_SAVE);
        init();
    }

    static void setInstanceDirNameAt(String projectPath, String instanceDirName) {
        // Reads, changes and writes through the same store, so all other properties keep their
        // stored values.
        ProjectFileKeyStore store = new ProjectFileKeyStore(projectPath);
        NewProject projectKey = store.readFileKey();
        projectKey.setInstanceDirName(instanceDirName);
        store.writeFileKey(projectKey);
    }

    static ProjectSettings loadCrawlInfo(NewProject fileKey) {
        // The path is resolved from the instance directory name rather than passed in. Missing
        // keys give an empty path and zeros.
        String projectPath = CrawlFiles.resolveProjectPath(fileKey.getInstanceDirName());
        ProjectFileKeyStore store = new ProjectFileKeyStore(projectPath);
        return new ProjectSettings(
                store.getStringProperty("path").orElse(""),
                store.getLongProperty("urlsCrawled").orElse((long) 0),
                store.getDoubleProperty("percentComplete").orElse(0.0),
                store.getLongProperty("modifiedTime").orElse((long) 0));
    }

    static NewProject load(String projectPath) {
        NewProject projectKey = NewProject.EMPTY;
        String fileKeyPath = SFFileUtils.concatPath(projectPath, "DbSeoSpiderFileKey");
        if (SFFileUtils.fileExists(fileKeyPath)) {
            projectKey = new ProjectFileKeyStore(projectPath).readFileKey();
        }
        return projectKey;
    }

    static void save(NewProject projectKey) {
        // Writes to the directory named by the key's own instance directory name.
        String projectPath = CrawlFiles.resolveProjectPath(projectKey.getInstanceDirName());
        new ProjectFileKeyStore(projectPath).writeFileKey(projectKey);
    }

    @Override
    protected void initialiseDefaults() {
    }

    private NewProject readFileKey() {
        // A key with no stored version is treated as version 3.
        int version = getIntProperty("version").orElse(3);

        return new NewProject(version,
                getStringProperty("url").orElse(""),
                readSpiderMode(version),
                getStringProperty("instanceDirName").orElse(""),
                getStringProperty("diffCurrInstanceDirName").orElse(""),
                getStringProperty("diffPrevInstanceDirName").orElse(""));
    }

    private void writeFileKey(NewProject projectKey) {
        setIntProperty("version", projectKey.getVersion());
        setStringProperty("instanceDirName", projectKey.getInstanceDirName());
        setStringProperty("diffCurrInstanceDirName", projectKey.getDiffCurrInstanceDirName());
        setStringProperty("diffPrevInstanceDirName", projectKey.getDiffPrevInstanceDirName());
        setStringProperty("url", projectKey.getUrl());
        // The mode is always written under spiderMode_v3, whatever the version. The version must
        // therefore already be 3 for a later read to find it.
        setIntProperty("spiderMode_v3", projectKey.getSpiderMode().ordinal());
        saveToFile();
    }

    // Versions before 3 stored the mode under an older key
    private SpiderMode readSpiderMode(int version) {
        SpiderMode mode = SpiderMode.LIST;
        String propertyId = "spiderMode_v3";
        // Version 2 reads "spiderMode" and version 3 reads "spiderMode_v3".
        if (version < 3) {
            propertyId = "spiderMode";
        }
        // The number is written from ordinal() but read as an index into SpiderMode.getAll(), so
        // both orders must agree. A number too large for the list falls back to LIST.
        int modeNumber = getIntProperty(propertyId).orElse(SpiderMode.LIST.ordinal());
        if (modeNumber < SpiderMode.getAll().size()) {
            mode = SpiderMode.getAll().get(modeNumber);
        }
        return mode;
    }
}
