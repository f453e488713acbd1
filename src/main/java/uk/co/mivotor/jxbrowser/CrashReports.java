/*
 * Finds the JxBrowser crash report folder under the application's default database path and prunes
 * its .dmp files. Pruning lists files recursively, keeps only names ending in .dmp, sorts them
 * oldest first by modification time and deletes from the front until ten remain.
 */
package uk.co.mivotor.jxbrowser;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.util.AppPaths;

import uk.co.mivotor.utils.io.SFFileUtils;

public class CrashReports {
  private static final Logger logger = LogManager.getLogger(CrashReports.class);

  private CrashReports() {
  }

  public static String getCrashReportDirectory() {
    return SFFileUtils.concatPath(AppPaths.getDefaultDatabasePath(), "jxbrowser-crash-reports");
  }

  /**
   * Deletes old *.dmp crash report files.
   * <p>
   * Leaves the most recent 10.
   */
  public static void deleteOldDumps() {
    final List<File> crashReports = SFFileUtils.listFiles(new File(CrashReports.getCrashReportDirectory()), null, true)
        .stream()
        // filter to only .dmp files
        .filter(file -> file.toString().endsWith(".dmp"))
        // sort by modification time (oldest first)
        .sorted((file1, file2) -> Long.compare(file1.lastModified(), file2.lastModified()))
        // collect as a list so we can repeatedly modify it
        .collect(Collectors.toList());

    // Example: with 13 dumps the loop removes and deletes entries 0, 1 and 2 of the sorted list,
    // which are the three oldest. With ten or fewer dumps nothing is deleted.
    while (crashReports.size() > 10) {
      final File crashReport = crashReports.remove(0);
      logger.info(() -> "Deleting .dmp file: " + crashReport);
      SFFileUtils.delete(crashReport);
    }
  }
}
