/*
 * Reads candidate urls from a list file in the format set by the configured file type: sitemap,
 * sitemap index, XLS, XLSX, plain text or CSV. readNextLine dispatches to a per-format reader,
 * created on first use, that supplies one string per call until it returns null. readInto resolves
 * each string through UrlResolver and adds the first valid one to the caller's list. loadUrls
 * repeats readInto to collect them all. close shuts the open reader and clears every reader field,
 * so a later read starts again from the beginning of the file.
 */
package seo.spider.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.stream.XMLStreamException;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.sitemap.SiteMapReader;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.url.UrlResolver;

import uk.co.mivotor.seospider.data.LinkGroups;
import uk.co.mivotor.utils.gridfilereader.CSVGridFileReader;
import uk.co.mivotor.utils.utils.NumberFormat;

public class UrlListFileReader implements AutoCloseable {
  private static final Logger logger = LogManager.getLogger(UrlListFileReader.class.getName());

  private final File file;
  private final ListModeSiteMapFileReader.SitemapSource sitemapSource;
  private final UrlListFileReaderConfig config;

  /**
   * Only the reader for the configured file type gets created, and each stays null until its
   * format is first read.
   */
  private ListModeSiteMapFileReader siteMapReader;
  private SiteMapReader siteMapIndexReader;
  private XlsSharedStringReader xlsReader;
  private XlsxSharedStringReader xlsxReader;
  private TextLineReader textReader;
  private GridFileCellReader csvReader;

  public UrlListFileReader(File file, ListModeSiteMapFileReader.SitemapSource sitemapSource, UrlListFileReaderConfig config) {
    this.file = file;
    this.sitemapSource = sitemapSource;
    this.config = config;
    // All readers start unset, so the file is opened only when reading begins.
    resetReaders();
  }

  public List<UrlListItem> loadUrls() {
    logger.info("Loading file '" + file.toString() +
            "' config: " + config.toString());

    List<UrlListItem> ret = new ArrayList<>();
    StopWatch watch = new StopWatch();
    watch.start();

    try {
      // Each call adds at most one url, so the loop runs until the source is exhausted.
      while (readInto(ret)) {
        // pass
      }
    } catch (Exception ex) {
      // Any failure ends loading early but keeps the urls already collected, so a partly readable
      // file still yields its leading entries.
      logger.warn("File reading failed " + ex, ex);
    }

    StopWatchResult time = watch.getResult();

    logger.info("Loaded file, found " + NumberFormat.DEV.format(ret.size()) + " urls, load time " + time.toString());

    return ret;
  }

  /**
   * Returns true when one url was added and false once the source has no more entries. Strings
   * that fail to resolve are skipped and logged at debug level.
   */
  public boolean readInto(List<UrlListItem> targetList) {
    boolean added;
    String url;

    while (((url = readNextLine()) != null)) {
      try {
        // Entries from a sitemap index are hinted as sitemaps; every other source gets UNKNOWN.
        UrlListItem.UrlTypeHint hint = config.getFileType() == UrlListFileReaderConfig.FileType.SITE_MAP_INDEX ? UrlListItem.UrlTypeHint.SITEMAP : UrlListItem.UrlTypeHint.UNKNOWN;
        targetList.add(new UrlListItem(url, UrlResolver.resolveRewrittenUrl(url,
                config.getSpiderConfig().getCrawlConfig(),
                config.getSpiderConfig().getCrawlConfig().getMaxURLLength(),
                config.getSpiderConfig().getUrlRewritingConfig()), hint));
        break;
      } catch (MalformedURLException ex) {
        logger.debug("Failed to add url " + url + " from file " + file.toString());
      }
    }
    // url is non-null only when the loop left through break after a successful add.
    added = (url != null);

    return added;
  }

  @Override
  public void close() {
    // The checks run in this order and stop at the first reader found.
    if (siteMapReader != null) {
      closeSiteMap();
    } else if (siteMapIndexReader != null) {
      closeSiteMapIndex();
    } else if (textReader != null) {
      closeText();
    } else if (xlsxReader != null) {
      xlsxReader.close();
    } else if (csvReader != null) {
      csvReader.close();
    }

    // Clearing every field makes the next read reopen the file from its start.
    resetReaders();
  }

  public LinkGroups getLinkGroups() {
    // Only a sitemap file supplies link groups; every other format returns a new, empty
    // LinkGroups.
    return siteMapReader != null ? siteMapReader.getDataStore() : new LinkGroups();
  }

  private String readNextLine() {
    String url = null;

    // Each format returns null at the end of its data, which ends readInto's loop. GZIP fails when
    // assertions are enabled and otherwise yields null.
    switch (config.getFileType()) {
      case SITE_MAP:
        url = readSiteMap();
        break;
      case SITE_MAP_INDEX:
        url = readSiteMapIndex();
        break;
      case XLS:
        url = readXls();
        break;
      case XLSX:
        url = readXlsx();
        break;
      case TEXT:
        url = readText();
        break;
      case CSV:
        url = readCsv();
        break;
      case GZIP:
        assert false : "Not a url list file";
        break;
    }

    return url;
  }

  private String readSiteMap() {
    if (siteMapReader == null) {
      // Gets the sitemap source and the full config along with the file.
      siteMapReader = new ListModeSiteMapFileReader(file, sitemapSource, config);
    }
    return siteMapReader.nextUrl();
  }

  @SneakyThrows
  private String readSiteMapIndex() {
    String url;
    if (siteMapIndexReader == null) {
      siteMapIndexReader = new SiteMapReader(new FileInputStream(file));
    }
    // Each sitemap entry's label is used as the url; an empty result maps to null, which marks the
    // end.
    url = siteMapIndexReader.readNextSiteMap().map(SiteMapEntry::getLabel).orElse(null);
    return url;
  }

  private String readXls() {
    if (xlsReader == null) {
      xlsReader = new XlsSharedStringReader(file);
    }

    return xlsReader.nextString();
  }

  private String readXlsx() {
    if (xlsxReader == null) {
      xlsxReader = new XlsxSharedStringReader(file);
    }

    return xlsxReader.nextString();
  }

  private String readText() {
    if (textReader == null) {
      textReader = new TextLineReader(file);
    }

    return textReader.readLine();
  }

  private String readCsv() {
    if (csvReader == null) {
      // Wraps the CSV grid reader so that each readNext returns one string.
      csvReader = new GridFileCellReader(new CSVGridFileReader(file));
    }

    return csvReader.readNext();
  }

  private void resetReaders() {
    // Drops references only; closing happens separately in close.
    siteMapReader = null;
    siteMapIndexReader = null;
    xlsReader = null;
    xlsxReader = null;
    textReader = null;
    csvReader = null;
  }

  private void closeSiteMap() {
    // Close failures are logged as warnings and swallowed, so close still goes on to reset the
    // readers.
    try {
      siteMapReader.close();
    } catch (XMLStreamException | IOException ex) {
      logger.warn("Failed to close site map file " + ex, ex);
    }
  }

  private void closeSiteMapIndex() {
    // Swallowed for the same reason as in closeSiteMap.
    try {
      siteMapIndexReader.close();
    } catch (XMLStreamException | IOException ex) {
      logger.warn("Failed to close site map index file " + ex, ex);
    }
  }

  private void closeText() {
    try {
      textReader.close();
    } catch (IOException ex) {
      logger.warn("Failed to close txt file " + ex, ex);
    }
  }

}
