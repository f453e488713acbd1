/*
 * Describes a project's fixed identity: the file key format version, the start URL, the spider
 * mode and the instance directory names it points at. ProjectFileKeyStore reads and writes it in
 * the DbSeoSpiderFileKey file. The URL and mode are final, while the version and directory names
 * can change before saving. Version 3 is the current format, and every constructor except the full
 * one uses it.
 */
package uk.co.mivotor.seospider.dbproject;

import java.util.Objects;

import seo.spider.ui.SpiderMode;

public class NewProject {
    /**
     * Returned when a project has no file key. Its empty URL makes hasUrl false, so
     * CrawlFiles.deleteClosedProjects removes such a project.
     */
    public static final NewProject EMPTY = new NewProject(3, "", SpiderMode.LIST, "", "", "");
    private int mVersion;
    private final String mUrl;
    private final SpiderMode mSpiderMode;
    private String mInstanceDirName;
    private String mDiffCurrInstanceDirName;
    private String mDiffPrevInstanceDirName;

    /**
     * Full constructor used by the store, which passes the version it read so that Crawl can
     * upgrade older keys.
     */
    NewProject(int version, String url, SpiderMode spiderMode, String instanceDirName, String diffCurrInstanceDirName, String diffPrevInstanceDirName) {
        mVersion = version;
        mUrl = url;
        mSpiderMode = spiderMode;
        mInstanceDirName = instanceDirName;
        mDiffCurrInstanceDirName = diffCurrInstanceDirName;
        mDiffPrevInstanceDirName = diffPrevInstanceDirName;
    }

    public NewProject(String url, SpiderMode spiderMode, String instanceDirName) {
        this(3, url, spiderMode, instanceDirName, "", "");
    }

    public static NewProject load(String projectPath) {
        return ProjectFileKeyStore.load(projectPath);
    }

    public void save() {
        ProjectFileKeyStore.save(this);
    }

    /**
     * Rewrites only the instance directory name in the file key at projectPath, leaving the other
     * stored values as read.
     */
    public static void setInstanceDirNameAt(String projectPath, String instanceDirName) {
        ProjectFileKeyStore.setInstanceDirNameAt(projectPath, instanceDirName);
    }

    /**
     * Creates a key with an empty URL, so hasUrl is false for it.
     */
    public static NewProject createNew(SpiderMode mode, String instanceDirName) {
        return new NewProject(3, "", mode, instanceDirName, "", "");
    }

    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public String getUrl() {
        return mUrl;
    }

    public SpiderMode getSpiderMode() {
        return mSpiderMode;
    }

    public String getInstanceDirName() {
        return mInstanceDirName;
    }

    public void setInstanceDirName(String instanceDirName) {
        mInstanceDirName = instanceDirName;
    }

    public String getDiffCurrInstanceDirName() {
        return mDiffCurrInstanceDirName;
    }

    public void setDiffCurrInstanceDirName(String diffCurrInstanceDirName) {
        mDiffCurrInstanceDirName = diffCurrInstanceDirName;
    }

    public String getDiffPrevInstanceDirName() {
        return mDiffPrevInstanceDirName;
    }

    public void setDiffPrevInstanceDirName(String diffPrevInstanceDirName) {
        mDiffPrevInstanceDirName = diffPrevInstanceDirName;
    }

    /**
     * Needs a non-null URL; values read by the store default to an empty string.
     */
    public boolean hasUrl() {
        return !mUrl.isEmpty();
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (this == obj) {
            isEqual = true;
        } else if (obj instanceof NewProject) {
            NewProject other = (NewProject) obj;
            // Compares every field, including the version, so a key before and after upgrade is
            // not equal.
            isEqual = mVersion == other.mVersion
                    && Objects.equals(mUrl, other.mUrl)
                    && mSpiderMode == other.mSpiderMode
                    && Objects.equals(mInstanceDirName, other.mInstanceDirName)
                    && Objects.equals(mDiffCurrInstanceDirName, other.mDiffCurrInstanceDirName)
                    && Objects.equals(mDiffPrevInstanceDirName, other.mDiffPrevInstanceDirName);
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "mVersion=" + mVersion +
                ", mUrl=" + mUrl +
                ", mSpiderMode=" + mSpiderMode +
                ", mInstanceDirName=" + mInstanceDirName +
                ", mDiffCurrInstanceDirName=" + mDiffCurrInstanceDirName +
                ", mDiffPrevInstanceDirName=" + mDiffPrevInstanceDirName;
    }
}
