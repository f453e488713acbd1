/*
 * Keeps the window title in step with the current crawl file name. Every reset or name change
 * rebuilds the title as the name without its crawl extension, then " - ", then the build's full
 * name. The constructor calls reset, so the title is set as soon as the manager exists.
 */
package seo.spider.ui;

import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.BuildInfo;

public class WindowTitleManager {
  private static final Logger LOGGER = LogManager.getLogger(WindowTitleManager.class);
  private final Stage stage;
  private String fileName;

  // Removes either crawl file extension from the name.
  public static String stripExtension(String fileName) {
    // The extensions are spliced unescaped into the regex, which matches a literal dot followed by
    // either one. replaceAll removes every match anywhere in the name, not only at its end.
    return fileName.replaceAll(
        "\\.(("
            + CrawlFileType.DB.getExtension()
            + "|"
            + CrawlFileType.NORMAL.getExtension()
            + "))",
        "");
  }

  WindowTitleManager(Stage windowHandle) {
    stage = windowHandle;
    reset();
  }

  String getFileName() {
    return fileName;
  }

  public void reset() {
    // The default name also passes through stripExtension when the title is built.
    fileName = "Untitled.seospider";
    updateTitle();
  }

  public void setFileName(String newFileName) {
    LOGGER.debug("Setting file name " + newFileName);
    fileName = newFileName;
    updateTitle();
  }

  private void updateTitle() {
    final var title = new StringBuilder();
    title.append(stripExtension(fileName));
    title.append(" - ");
    title.append(BuildInfo.getFullName());
    stage.setTitle(title.toString());
    // The supplier builds the log message only when debug logging is enabled.
    LOGGER.debug(() -> "Updated title to: " + title.toString());
  }
}
