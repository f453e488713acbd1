/*
 * Pairs a project's fixed file key (NewProject) with its changeable crawl details
 * (ProjectSettings), and loads and saves both together. Both are written to the project directory
 * resolved from the file key's instance directory name, so changing that name changes where save
 * writes. Loading upgrades older file keys to version 3 before the object is returned.
 */
package uk.co.mivotor.seospider.dbproject;

import java.io.File;
import java.time.ZoneId;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import seo.spider.ui.SpiderMode;

import uk.co.mivotor.utils.utils.LocalDateUtils;

public class Crawl {
    private NewProject fileKey;
    private ProjectSettings crawlInfo;

    Crawl(NewProject fileKey, ProjectSettings crawlInfo) {
        this.fileKey = fileKey;
        this.crawlInfo = crawlInfo;
    }

    /**
     * Only the last name component of instanceDirName is kept, e.g. "/data/abc" becomes "abc". The
     * settings start as Untitled with the current time.
     */
    public static Crawl createNew(SpiderMode mode, String instanceDirName) {
        NewProject fileKey = NewProject.createNew(mode, new File(instanceDirName).getName());
        ProjectSettings crawlInfo = ProjectSettings.createNew();
        return new Crawl(fileKey, crawlInfo);
    }

    public static Crawl load(String projectPath) {
        // Missing property files fall back to the empty key and the Untitled settings.
        Crawl p = new Crawl(NewProject.load(projectPath), CrawlInfoStore.load(projectPath));
        p.upgradeVersion();
        return p;
    }

    public void save() {
        ProjectFileKeyStore.save(fileKey);
        CrawlInfoStore.save(crawlInfo, CrawlFiles.resolveProjectPath(fileKey.getInstanceDirName()));
    }

    public String getCrawlName() {
        return crawlInfo.getName();
    }

    public void setCrawlName(String name) {
        crawlInfo.rename(name);
    }

    public void setParentDirs(List<String> dirs) { crawlInfo.setParentDirs(dirs); }

    public List<String> getParentDirs() {
        return crawlInfo.getParentDirs();
    }

    public StringProperty pathProperty() {
        return crawlInfo.pathProperty();
    }

    public String getUrl() {
        return fileKey.getUrl();
    }

    public SpiderMode getSpiderMode() {
        return fileKey.getSpiderMode();
    }

    public long getUrlsCrawled() {
        return crawlInfo.getUrlsCrawled();
    }

    public double getPercentComplete() {
        return crawlInfo.getPercentComplete();
    }

    public String getInstanceDirName() {
        return fileKey.getInstanceDirName();
    }

    public void setInstanceDirName(String instanceDirName) {
        fileKey.setInstanceDirName(instanceDirName);
    }

    public String getDiffCurrInstanceDirName() {
        return fileKey.getDiffCurrInstanceDirName();
    }

    public String getDiffPrevInstanceDirName() {
        return fileKey.getDiffPrevInstanceDirName();
    }

    public long getModifiedTime() {
        return crawlInfo.getModifiedTime();
    }

    public boolean hasUrl() {
        return fileKey.hasUrl();
    }

    /*
     * The names the crawls window and the file menu know these by.
     */
    public static Crawl fromPath(String projectPath) {
        return load(projectPath);
    }

    public String getName() {
        return getCrawlName();
    }

    public void setName(String name) {
        setCrawlName(name);
    }

    public StringProperty nameProperty() {
        StringProperty name = new SimpleStringProperty();
        name.bind(Bindings.createStringBinding(this::getName, pathProperty()));
        return name;
    }

    public List<String> getProjectPath() {
        return getParentDirs();
    }

    public void setProjectPath(List<String> dirs) {
        setParentDirs(dirs);
    }

    public List<String> getFolders() {
        return getParentDirs();
    }

    public SpiderMode getMode() {
        return getSpiderMode();
    }

    public long getUrlCount() {
        return getUrlsCrawled();
    }

    public long getLastModified() {
        return getModifiedTime();
    }

    public String getDate() {
        return LocalDateUtils.toDateTimeString(getModifiedTime() * 1000, ZoneId.systemDefault());
    }

    public void setDirectoryName(String instanceDirName) {
        setInstanceDirName(instanceDirName);
    }

    // Migrates version 1 and 2 file keys to version 3 and saves them
    private void upgradeVersion() {
        // Version 1 kept the crawl details in the file key file, so they are re-read from there
        // and replace what was loaded. Version 2 only needs its number raised. Setting 3 before
        // save makes the spider mode be written and later read under the same key.
        if (fileKey.getVersion() == 1) {
            fileKey.setVersion(3);
            crawlInfo = ProjectFileKeyStore.loadCrawlInfo(fileKey);
            save();
        } else if (fileKey.getVersion() == 2) {
            fileKey.setVersion(3);
            save();
        }
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (this == obj) {
            isEqual = true;
        } else if (obj instanceof Crawl) {
            Crawl other = (Crawl) obj;
            isEqual = Objects.equals(fileKey, other.fileKey)
                    && Objects.equals(crawlInfo, other.crawlInfo);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "DbProjectKey [" + fileKey + ", " + crawlInfo + "]";
    }
}
