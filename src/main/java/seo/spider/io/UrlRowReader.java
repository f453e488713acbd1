/*
 * Reads rows of url, title and description from a grid file opened through GridFileReaderFactory.
 * On the first read it scans the first 10 rows and 10 columns for one heading row that names all
 * three columns. It then returns one SerpLine per data row below that row, ending at a row whose
 * url cell does not normalize or at the end of the sheet. nextUniqueRow skips urls already
 * returned and counts every row it reads. Messages describing the latest read are collected for
 * getMessages.
 */
package seo.spider.io;

import java.io.File;
import java.net.MalformedURLException;
import java.util.HashSet;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.url.UrlResolver;
import uk.co.mivotor.utils.gridfilereader.GridFileReader;
import uk.co.mivotor.utils.gridfilereader.GridFileReaderFactory;
import uk.co.mivotor.utils.gridfilereader.GridFileRow;

public class UrlRowReader {
  private static final Logger logger = LogManager.getLogger(UrlRowReader.class.getName());

  private final File file;
  /**
   * Passed to normalizeUrlBounded for every url cell.
   */
  private final int crawlMode;
  private GridFileReader reader;
  /**
   * 1-based column indexes; 0 means that heading has not been found in the row being scanned.
   */
  private int urlColumn;
  private int titleColumn;
  private int descriptionColumn;
  /**
   * 1-based; during data reading it is the next row to read, which is why getRow receives
   * rowNumber - 1.
   */
  private int rowNumber;
  /**
   * Set once the heading search has run, so the search runs only on the first read; it stays true
   * even if the search failed.
   */
  private boolean searching;
  private boolean allColumnsFound;
  /**
   * Rebuilt at the start of each read, so it holds only the messages from the latest read.
   */
  private StringBuilder messages;
  /**
   * Normalized urls already returned by nextUniqueRow; its size is the unique count.
   */
  private final Set<String> seenUrls = new HashSet<>();
  /**
   * Counts every valid row read by nextUniqueRow, duplicates included.
   */
  private int withDuplicates = 0;

  public UrlRowReader(File file, int crawlMode) {
    this.file = file;
    this.crawlMode = crawlMode;
    resetColumns();
    rowNumber = 0;
    searching = false;
    allColumnsFound = false;
    reader = null;
    resetMessages();
  }

  public SerpLine nextUniqueRow() {
    SerpLine ret;
    // Returns the first row whose url has not been seen, and null when rows run out. For urls a,
    // b, a, c the calls return a, b and c, with getUrlCount 4 and getUniqueCount 3.
    for(ret = readNextRow(); ret != null; ret = readNextRow()) {
      this.withDuplicates++;
      if (this.seenUrls.add(ret.getUrl())) {
        break;
      }
    }
    return ret;
  }

  public int getUrlCount() {
    return this.withDuplicates;
  }

  public int getUniqueCount() {
    return this.seenUrls.size();
  }

  public String getMessages() {
    return messages.toString();
  }

  private SerpLine readNextRow() {
    SerpLine row = null;

    resetMessages();

    openReader();

    // The heading search runs on the first call only; later calls go on reading data below the
    // heading row.
    if (!searching) {
      searchHeadings();
    }

    // Returns null whenever the headings were not found.
    if (searching && allColumnsFound) {
      row = readCurrentRow();
    }

    return row;
  }

  public boolean scanForHeadings() {
    // Opens the file, runs the heading scan and closes it again, reporting whether all three
    // headings were found.
    openReader();
    scanHeadingRows(reader);
    closeReader();
    return allColumnsFound;
  }

  private void resetMessages() {
    messages = new StringBuilder();
  }

  private String getCellText(GridFileRow row, int column) {
    String cell = "";

    // Converts the 1-based column to a 0-based cell index; a missing cell gives an empty string.
    String cellText = row.getCell(column - 1);
    if (cellText != null) {
      cell = cellText;
    }
    return cell;
  }

  private String normalizeUrl(String url) {
    String validUrl = null;
    try {
      // A url the resolver rejects becomes null, which readRow treats as the end of the data.
      validUrl = UrlResolver.normalizeUrlBounded(url, crawlMode);
    } catch (MalformedURLException ignored) {
    }
    return validUrl;
  }

  private SerpLine readRow(GridFileRow row) {
    SerpLine serpLine = null;

    String url = getCellText(row, urlColumn);
    String validUrl = normalizeUrl(url);
    String title = getCellText(row, titleColumn);
    String description = getCellText(row, descriptionColumn);

    if (validUrl != null) {
      serpLine = new SerpLine(validUrl, title, description);
      logger.debug("row " + rowNumber + ", read " + serpLine);
    } else {
      // An invalid url is taken as the end of the data set, and the reader is closed.
      logMessage("url '" + url + "' on row " + rowNumber + " invalid, assuming end of data set");
      closeReader();
    }

    return serpLine;
  }

  private SerpLine readCurrentRow() {
    SerpLine serpLine = null;
    GridFileRow row = reader.getRow(rowNumber - 1);
    if (null != row) {
      serpLine = readRow(row);
      // Advances only when a row exists, even if its url was invalid.
      rowNumber++;
    } else {
      logMessage("Reached the end of the sheet on row " + rowNumber);
      closeReader();
    }
    return serpLine;
  }

  private void openReader() {
    if (reader == null) {
      reader = GridFileReaderFactory.create(file);
    }
  }

  private void closeReader() {
    if (reader != null) {
      reader.close();
      reader = null;
    }
  }

  private void logMessage(String message) {
    logger.info(message);
    // Messages are joined by newlines. An empty message still adds a line break, which leaves a
    // blank line between sections.
    if (messages.length() > 0) {
      messages.append("\n");
    }
    messages.append(message);
  }

  private void searchHeadings() {
    searching = true;

    logMessage("Searching for Url, Title and Description columns in file " + file.toString());
    logMessage("");

    scanHeadingRows(reader);

    if (allColumnsFound) {
      logMessage("Found row containing all required column headings on row " + rowNumber);
      // Data starts on the row after the headings; with headings on row 3, reading begins at row
      // 4.
      rowNumber++;
      logMessage("Will start reading data from row " + rowNumber + " until the Url column returns an invalid url or end of file");
      logMessage("Url is column: " + urlColumn + ", Title is column: " + titleColumn + " Meta Description is column: " + descriptionColumn);
    } else {
      logMessage("Unable to find suitable column headings after scanning the first 10 columns in the first 10 rows");
      logMessage("");
      logMessage("The Url column must be called 'url'");
      logMessage("The Title column must be called 'title' or 'page title'");
      logMessage("The Description column must be called 'description' or 'meta description'");
      logMessage("Note: Matches are case insensitive");
      // With the reader closed and searching already true, later reads return null without
      // scanning again.
      closeReader();
    }
  }

  private void scanHeadingRows(GridFileReader reader) {
    // Scans at most rows 1 to 10 and stops early when getRow returns null. Columns are cleared
    // after each row that lacks a full set, so all three headings must share a row. When a row
    // matches, rowNumber is left on that row.
    rowNumber = 1;
    GridFileRow row = reader.getRow(rowNumber - 1);
    while (row != null && rowNumber <= 10) {
      int number = rowNumber;
      logger.debug(() -> "Scanning row " + number);
      scanRowCells(row);
      if (allColumnsFound) {
        break;
      }

      resetColumns();
      rowNumber++;
      row = reader.getRow(rowNumber - 1);
    }
    logger.debug(() -> "Row scanning complete, last row number was " + rowNumber);
  }

  private void scanRowCells(GridFileRow row) {
    // Stops at the first cell returned as null or after column 10, so the headings must sit in the
    // first 10 cells of the row.
    int column = 1;

    String cellText = row.getCell(column - 1);
    while (cellText != null && column <= 10) {
      checkHeading(column, cellText.trim());
      if (allColumnsFound) {
        break;
      }
      column++;
      cellText = row.getCell(column - 1);
    }
  }

  private void checkHeading(int column, String text) {
    logger.debug(() -> "row " + rowNumber + " column " + column + " - " + text);
    // Matching ignores case, and the trimmed text must equal the heading exactly. A later
    // duplicate heading in the same row replaces the earlier column.
    if (text.equalsIgnoreCase("url")) {
      urlColumn = column;
      logger.info("Found suitable heading for url (" + text + ") at row " + rowNumber + " column " + column);
    } else if (text.equalsIgnoreCase("title") || text.equalsIgnoreCase("page title")) {
      titleColumn = column;
      logger.info("Found suitable heading for title (" + text + ") at row " + rowNumber + " column " + column);
    } else if (text.equalsIgnoreCase("description") || text.equalsIgnoreCase("meta description")) {
      descriptionColumn = column;
      logger.info("Found heading for meta description (" + text + ") at row " + rowNumber + " column " + column);
    }

    allColumnsFound = (urlColumn != 0) && (titleColumn != 0) && (descriptionColumn != 0);
  }

  private void resetColumns() {
    urlColumn = 0;
    titleColumn = 0;
    descriptionColumn = 0;
  }
}
