/*
 * Holds a crawl's display path together with its crawl progress and last modification time. The
 * path is a '/'-separated string: its last segment is the crawl name and the earlier segments are
 * parent folders. Each segment is encoded with ProjectPathCodec, so a '/' inside a name becomes
 * %2f. Renaming and moving both rebuild the path and set it on a JavaFX property, so anything
 * bound to it sees the change.
 */
package uk.co.mivotor.seospider.dbproject;

import java.time.Instant;
import java.time.ZoneId;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import uk.co.mivotor.utils.utils.LocalDateUtils;

public class ProjectSettings {
    /**
     * Default returned when a project has no stored crawl details; its modified time is 0.
     */
    public final static ProjectSettings UNTITLED = new ProjectSettings("Untitled", 0, 0.0, 0);
    private StringProperty pathProperty = new SimpleStringProperty();
    private long urlsCrawled;
    private double percentComplete;
    /**
     * Seconds since the epoch, not milliseconds; toString multiplies by 1000 before formatting.
     */
    private long modifiedTime;

    ProjectSettings(String path, long urlsCrawled, double percentComplete, long modifiedTime) {
        setPath(path);
        this.urlsCrawled = urlsCrawled;
        this.percentComplete = percentComplete;
        this.modifiedTime = modifiedTime;
    }

    public static ProjectSettings createNew() {
        return new ProjectSettings("Untitled", 0, 0.0, Instant.now().getEpochSecond());
    }

    public static ProjectSettings load(String projectPath) {
        return CrawlInfoStore.load(projectPath);
    }

    public void saveTo(String projectPath) {
        CrawlInfoStore.save(this, projectPath);
    }

    public String getName() {
        return ProjectPathCodec.decodeSegment(getNameSegment());
    }

    /**
     * Keeps the parent part with its trailing slash. For example, "Clients/Acme/Old" renamed to
     * "A/B" becomes "Clients/Acme/A%2fB".
     */
    public void rename(String name) {
        setPath(getParentPath() + ProjectPathCodec.encodeSegment(name.trim()));
    }

    public List<String> getParentDirs() {
        return ProjectPathCodec.splitPath(getParentPath());
    }

    public void setParentDirs(List<String> value) {
        // With an empty list the path starts with "/", e.g. "/Home". splitPath drops the empty
        // leading segment, so the parent dirs still read back as empty.
        setPath(ProjectPathCodec.joinPath(value) + "/" + getNameSegment());
    }

    public StringProperty pathProperty() {
        return pathProperty;
    }

    private void setPath(String path) {
        pathProperty.set(path.trim());
    }

    public long getUrlsCrawled() {
        return urlsCrawled;
    }

    public void setUrlsCrawled(long urlsCrawled) {
        this.urlsCrawled = urlsCrawled;
    }

    public double getPercentComplete() {
        return percentComplete;
    }

    public void setPercentComplete(double percentComplete) {
        this.percentComplete = percentComplete;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void updateModifiedTime() {
        modifiedTime = Instant.now().getEpochSecond();
    }

    String getPath() {
        return pathProperty.get();
    }

    private String getNameSegment() {
        String p = getPath();
        // With no '/' lastIndexOf gives -1, so the whole path is the name and the parent part is
        // empty.
        int index = p.lastIndexOf("/");
        return p.substring(index + 1, p.length());
    }

    private String getParentPath() {
        String p = getPath();
        int index = p.lastIndexOf("/");
        return p.substring(0, index + 1);
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        if (this == obj) {
            isEqual = true;
        } else if (obj instanceof ProjectSettings) {
            ProjectSettings other = (ProjectSettings) obj;
            isEqual = Objects.equals(getPath(), other.getPath()) && urlsCrawled == other.urlsCrawled && percentComplete == other.percentComplete && modifiedTime == other.modifiedTime;
        }
        return isEqual;
    }

    @Override
    public int hashCode() {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "path=" + getPath() +
                ", mUrlsCrawled=" + urlsCrawled +
                ", mPercentCrawled=" + percentComplete +
                ", mModifiedTime=" + LocalDateUtils.toDateTimeString(modifiedTime * 1000, ZoneId.systemDefault());
    }

}
