package uk.co.mivotor.ui.crawls;

import java.io.File;
import java.util.List;

import javafx.beans.property.LongProperty;
import javafx.beans.property.SimpleLongProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;

import uk.co.mivotor.seospider.dbproject.Crawl;
import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.utils.io.SFFileUtils;

/**
 * Background data objects for the table. Either project folders or crawls.
 * <p>
 * A folder is identified by its projectPath, a potentially empty list of
 * path elements arranged from the top level downwards. Its displayed name is
 * the last element of that path.
 */
class CrawlNode {
  private final StringProperty nameProperty;
  private final Crawl          crawl;
  private       List<String>   projectPath;
  private       Long           cachedFileSize;
  private LongProperty lastModifiedProperty = new SimpleLongProperty();

  CrawlNode(List<String> projectPath) {
    nameProperty = new SimpleStringProperty(lastSegment(projectPath));
    lastModifiedProperty.set(0);

    crawl = null;
    this.projectPath = projectPath;
  }

  CrawlNode(Crawl crawl) {
    nameProperty = crawl.nameProperty();
    lastModifiedProperty.set(crawl.getLastModified());
    this.crawl = crawl;
    projectPath = null;
  }

  String getName() {
    return nameProperty.get();
  }

  StringProperty nameProperty() {
    return nameProperty;
  }

  long getLastModified() {
    return lastModifiedProperty.get();
  }

  LongProperty lastModifiedProperty() {
    return lastModifiedProperty;
  }

  void setLastModified(long lastModified) {
    lastModifiedProperty.set(lastModified);
  }

  boolean isCrawl() {
    return crawl != null;
  }

  Crawl getCrawl() {
    return crawl;
  }

  List<String> getProjectPath() {
    return projectPath;
  }

  void setProjectPath(List<String> path) {
    nameProperty.set(lastSegment(path));
    this.projectPath = path;
  }

  Long getFileSize() {
    // computed once from the crawl directory, then cached
    if (cachedFileSize == null && isCrawl()) {
      final String dir = CrawlFiles.getCrawlDirectory(crawl);
      cachedFileSize = SFFileUtils.getSize(new File(dir));
    }
    return cachedFileSize;
  }

  private static String lastSegment(List<String> list) {
    return list.isEmpty() ? "" : list.get(list.size() - 1);
  }

}
