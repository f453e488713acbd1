/*
 * Loads URL lists for list mode from local files, compressed files and remote site maps. All work
 * runs on one background thread, and progress, completion, cancellation and failures are reported
 * to a ReadListener. Local files are dispatched by type: gzip files are unpacked and submitted
 * again with a freshly detected type, and site map indexes are parsed for child site maps that are
 * downloaded to temp files, read and then deleted. Parsed items accumulate in a synchronized
 * urlList, while storage is replaced by the LinkGroups of the latest parse. cancel sets a volatile
 * flag that each loop checks, and it clears what was gathered.
 */
package seo.spider.io;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lombok.SneakyThrows;

import org.apache.commons.io.FilenameUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tika.Tika;

import seo.spider.config.SpiderConfig;
import seo.spider.net.HttpConnector;
import seo.spider.net.ResponseDecoder;
import seo.spider.time.StopWatch;
import seo.spider.time.StopWatchResult;
import seo.spider.ui.UrlListFileTypeDetector;
import seo.spider.util.SitemapUnzipper;

import uk.co.mivotor.seospider.data.HttpStatusChecks;
import uk.co.mivotor.seospider.data.LinkGroups;
import uk.co.mivotor.seospider.messages.UiStrings;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.threading.NamedThreadFactory;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.NumberFormat;

/**
 * Class that allow URL lists to be read from file in a parallel thread.
 *
 * @see SerpFileReader
 */
public class UrlListReader {
    private static final Logger logger = LogManager.getLogger(UrlListReader.class);

    private final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("URLListFileReader"));
    private final ReadListener listener;
    /**
     * Shared between the worker thread, which appends, and callers of getUrlList, setUrlList and
     * cancel; the synchronized wrapper makes each individual call atomic.
     */
    private final List<UrlListItem> urlList = Collections.synchronizedList(new ArrayList<UrlListItem>());
    private final SpiderConfig spiderConfig;

    private volatile boolean cancelled = false;

    /**
     * Replaced wholesale by every parseSiteMap call, so after an index read it holds the data of
     * the last file parsed.
     */
    private LinkGroups storage = new LinkGroups();

    public UrlListReader(ReadListener listener, SpiderConfig spiderConfig) {
        this.listener = listener;
        this.spiderConfig = spiderConfig;
    }

    /** @return the LinkGroups storage (populated for SiteMaps when storing entries) **/
    public LinkGroups getStorage() {
        return storage;
    }

    /** @return the url list **/
    public List<UrlListItem> getUrlList() {
        return urlList;
    }

    /**
     * Replaces the contents rather than the list object, so references returned earlier by
     * getUrlList see the new items. The stored link groups no longer match these items, so they
     * are dropped.
     */
    public void setUrlList(List<UrlListItem> list) {
        urlList.clear();
        urlList.addAll(list);
        storage.clear();
    }

    /**
     * Runs on the caller's thread while a task may still be adding. The worker notices the flag at
     * its next check, and the cancel paths clear urlList again once they stop.
     */
    public void cancel() {
        cancelled = true;
        urlList.clear();
        storage.clear();
    }

    /**
     * Asynchronously read the passed in file, and parse the URLs in it
     *
     * @param file         the file to load however it may be compressed
     * @param readerConfig the reader configuration
     */
    public void readFile(File file, UrlListFileReaderConfig readerConfig) {
        // Every branch only queues work on the single worker thread, so this returns at once and
        // results arrive through the listener.
        if (UrlListFileReaderConfig.FileType.GZIP == readerConfig.getFileType()) {
            executor.execute(() -> readCompressed(file, readerConfig));
        } else if (UrlListFileReaderConfig.FileType.SITE_MAP_INDEX == readerConfig.getFileType()) {
            executor.execute(() -> readSiteMapIndex(file, ListModeSiteMapFileReader.SitemapSource.DISK));
        } else {
            executor.execute(() -> readSiteMap(file, ListModeSiteMapFileReader.SitemapSource.DISK, readerConfig));
        }
    }

    public void readUrl(URL url) {
        executor.execute(() -> readRemoteSiteMap(url));
    }

    /**
     * Reads the URLs of a site map file and reports the outcome to the listener
     *
     * @param file         the site map
     * @param source       the source of the Site Map
     * @param readerConfig the reader config
     */
    private void readSiteMap(File file, ListModeSiteMapFileReader.SitemapSource source, UrlListFileReaderConfig readerConfig) {
        // readStarted is sent before parsing, and exactly one of readFailed or readComplete
        // follows; the failure path also clears urlList.
        final StopWatch stopWatch = logReadStart(file, readerConfig);
        try {
            addParsedUrls(file, source, readerConfig);
        } catch (Exception e) {
            logReadFailure(stopWatch, e);
            return;
        }
        // A cancel during parsing still reaches here without an exception, so the flag decides
        // between the cancelled report and the completed one.
        if (cancelled) {
            logReadCancelled(stopWatch);
        } else {
            logReadComplete(stopWatch, "");
        }
    }

    private void readCompressed(File file, UrlListFileReaderConfig readerConfig) {
        logger.info("Uncompressing " + file.getAbsolutePath() + ", file size: " + DigitalStorageConversions.getDisplaySize(file.length()));
        StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        try {
            File uncompressedFile = SitemapUnzipper.unzipToTempFile(file);
            // readFile only queues another task on the same single thread, so the unpacked file is
            // read after this task returns. Its type is detected anew from the unpacked file, so
            // it may be a site map, an index or another archive.
            readFile(uncompressedFile, new UrlListFileReaderConfig(UrlListFileTypeDetector.detectFileType(uncompressedFile), readerConfig.getSpiderConfig()));
            executor.execute(() -> SFFileUtils.forceDelete(uncompressedFile));
        } catch (IOException e) {
            logReadFailure(stopWatch, e);
        }
    }

    private void readRemoteSiteMap(URL url) {
        // downloadFile has already reported any exception to the listener, so a null result just
        // ends the task.
        File file = downloadFile(url);
        if (file == null) {
            return;
        }
        UrlListFileReaderConfig.FileType fileType = UrlListFileTypeDetector.detectFileType(file);
        if (fileType == UrlListFileReaderConfig.FileType.SITE_MAP) {
            UrlListFileReaderConfig readerConfig = new UrlListFileReaderConfig(UrlListFileReaderConfig.FileType.SITE_MAP, spiderConfig);
            readSiteMap(file, ListModeSiteMapFileReader.SitemapSource.INTERNET, readerConfig);
            // The site map's own URL is appended after its contents and marked with the SITEMAP
            // hint. readSiteMap has already sent readComplete, so the count the listener received
            // excludes this item.
            addSiteMapUrl(url);
        } else if (fileType == UrlListFileReaderConfig.FileType.SITE_MAP_INDEX) {
            readSiteMapIndex(file, ListModeSiteMapFileReader.SitemapSource.INTERNET);
            addSiteMapUrl(url);
        } else {
            logger.warn("Not a sitemap");
            listener.readFailed("Not a sitemap");
        }
        // The downloaded temp file is deleted on every branch that reaches here, including the
        // not-a-sitemap one.
        SFFileUtils.forceDelete(file);
    }

    private void readSiteMapIndex(File file, ListModeSiteMapFileReader.SitemapSource source) {
        logger.info("Reading siteMapIndex " + file.getAbsolutePath() + ", file size: " + DigitalStorageConversions.getDisplaySize(file.length()));
        StopWatch stopWatch = startLoadTimer();
        // Parsing the index yields the child site map URLs as items; each one joins urlList only
        // when its download succeeds.
        List<File> downloadedFiles = new ArrayList<>();
        int failed;
        try {
            List<UrlListItem> urls = parseSiteMap(file, source, new UrlListFileReaderConfig(UrlListFileReaderConfig.FileType.SITE_MAP_INDEX, spiderConfig));
            listener.readUpdate(UiStrings.getModeListSitemapsLinkedSitemapsToDownload(urls.size()));
            // All downloads finish before any child is parsed, and a failure is counted rather than
            // stopping the loop. Example: an index listing 5 site maps, 2 of them unreachable, leaves
            // 3 files to read and gives the message "Failed to download 2 files."
            failed = downloadSiteMapUrls(urls, downloadedFiles);
            readSiteMapFiles(downloadedFiles, source);
        } catch (Exception e) {
            logReadFailure(stopWatch, e);
            return;
        } finally {
            // Temp files are deleted in every case, including a cancel or a parse failure.
            downloadedFiles.forEach(SFFileUtils::forceDelete);
        }
        if (cancelled) {
            logReadCancelled(stopWatch);
        } else {
            String resultMessage = failed != 0 ? "Failed to download " + failed + " files." : "";
            logReadComplete(stopWatch, resultMessage);
        }
    }

    private void readSiteMapFiles(List<File> siteMapFilesToRead, ListModeSiteMapFileReader.SitemapSource source) {
        for (File siteMapUrlsFile : siteMapFilesToRead) {
            if (cancelled) {
                break;
            }
            addParsedUrls(siteMapUrlsFile, source, new UrlListFileReaderConfig(UrlListFileReaderConfig.FileType.SITE_MAP, spiderConfig));
        }
    }

    private int downloadSiteMapUrls(List<UrlListItem> urlsToDownloadAndRead, List<File> downloadedFiles) {
        int failed = 0;
        for (UrlListItem urlToDownloadAndRead : urlsToDownloadAndRead) {
            if (cancelled) {
                break;
            }
            try {
                // The encoded form is used to build the URL. A malformed one throws, and it is
                // counted as a failure just like a null download.
                File downloadedFile = downloadFile(new URL(urlToDownloadAndRead.getEncodedUrl()));
                if (downloadedFile != null) {
                    urlList.add(urlToDownloadAndRead);
                    downloadedFiles.add(downloadedFile);
                } else {
                    failed += 1;
                }
            } catch (Exception e) {
                failed += 1;
            }
        }
        return failed;
    }

    private File downloadFile(URL url) {
        File file = null;
        try {
            // The download runs inside a ResultTask so that requestWithRetry drives it, and
            // getResult hands back the file it produced. Any exception escaping is caught below:
            // the listener gets readFailed and null is returned.
            final ResultTask<File> resultTask = new ResultTask<>(() -> downloadToTempFile(url));
            resultTask.requestWithRetry(url.toString());
            file = resultTask.getResult();
        } catch (Exception e) {
            listener.readFailed(UiStrings.getModeListSitemapsFailedToRead(e.getLocalizedMessage()));
            logger.warn("Exception when downloading " + url + ": " + e, e);
        }
        return file;
    }

    @SneakyThrows
    private File downloadToTempFile(URL url) {
        logger.info("Downloading file at [" + url + "]");
        listener.readUpdate(UiStrings.getModeListSitemapsDownloading(url.toString()));
        HttpURLConnection connection = HttpConnector.openConnection(url, spiderConfig);
        logger.info("http content type: " + connection.getContentType());
        logger.info("http content encoding: " + connection.getContentEncoding());
        String extractFilename = url.getPath();
        // Example: /maps/sitemap.xml.gz served with gzip content encoding becomes
        // /maps/sitemap.xml, giving the extension xml and a temp file ending in .xml. Without that
        // encoding the name keeps .gz and the extension is gz.
        if (extractFilename.endsWith(".gz") && ResponseDecoder.isGzipEncoding(connection.getContentEncoding())) {
            //strip .gz from the name if we know that the http stream will be ungzipped to keep the file
            //extension truthful.
            extractFilename = extractFilename.substring(0, extractFilename.length() - 3);
        }
        String extension = FilenameUtils.getExtension(extractFilename);
        // A path without an extension gives a temp file with no suffix.
        File tmpFile = SFFileUtils.createTempFile("sitemap-", (!extension.isEmpty() ? "." + extension : ""));
        // 2xx response
        if (HttpStatusChecks.statusClass(connection.getResponseCode()) == 2) {
            SFFileUtils.copyInputStreamToFile(new BufferedInputStream(ResponseDecoder.decodeContentEncoding(url.toString(), connection.getInputStream(), connection.getContentEncoding(), null)), tmpFile);
            logger.info("File downloaded to: " + tmpFile.getAbsolutePath());
            final Tika tika = new Tika();
            String contentType = tika.detect(tmpFile);
            logger.info("Tika detected content type: " + contentType);
            // A body that is still gzip after content decoding is unpacked to another temp file
            // and detected again, and from then on tmpFile names the unpacked copy.
            if (contentType != null && contentType.toLowerCase().contains("gzip")) {
                File compressedFile = tmpFile;
                tmpFile = SitemapUnzipper.unzipToTempFile(tmpFile);
                SFFileUtils.forceDelete(compressedFile);
                contentType = tika.detect(tmpFile);
            }
            logger.info("Final file type: " + contentType);
            // sanity checking of the content type for the downloaded sitemap, currently just warning to UI if not XML-ish mime type
            // actual detection of the file format for parsing happens in the reading after this test.
            if (!isXmlType(contentType)) {
                listener.readUpdate("Content type doesn't appear to be XML, parsing anyway.");
            }
        } else {
            // On a non-2xx status the listener is told the code and message, nothing is copied
            // into the temp file, and that file is deleted before the download fails.
            logger.info("Download of file '" + url + "' failed with response code: '" + connection.getResponseCode() + "' " + connection.getResponseMessage());
            listener.readUpdate(UiStrings.getModeListSitemapsFailedToDownloadFile(url.toString(), connection.getResponseCode(), connection.getResponseMessage()));
            SFFileUtils.forceDelete(tmpFile);
            throw new IOException("Download of file '" + url + "' failed with response code: " + connection.getResponseCode());
        }
        return tmpFile;
    }

    private boolean isXmlType(String contentType) {
        // The test is a case-insensitive substring check, so application/xml and text/xml both
        // pass and null fails.
        return contentType != null && contentType.toLowerCase().contains("xml");
    }

    private List<UrlListItem> parseSiteMap(File file, ListModeSiteMapFileReader.SitemapSource source, UrlListFileReaderConfig readerConfig) {
        // try-with-resources closes the reader even when loading throws; the exception then
        // propagates to the caller.
        try (UrlListFileReader reader = new UrlListFileReader(file, source, readerConfig)) {
            final List<UrlListItem> urls = new ArrayList<>(reader.loadUrls());
            // The reader's link groups overwrite storage, so only the links of the most recently
            // parsed file survive.
            this.storage = reader.getLinkGroups();
            return urls;
        }
    }

    private void addParsedUrls(File toParse, ListModeSiteMapFileReader.SitemapSource source, UrlListFileReaderConfig urlListFileReaderConfig) {
        List<UrlListItem> parsedUrls = parseSiteMap(toParse, source, urlListFileReaderConfig);
        for (UrlListItem url : parsedUrls) {
            urlList.add(url);
            listener.readUpdate(UiStrings.getModeListSitemapsFound(url.getEncodedUrl()));
            // The flag is checked after each item is added and announced, so one more item may
            // land after a cancel; the cancel paths clear the list afterwards.
            if (cancelled) {
                break;
            }
        }
    }

    private StopWatch startLoadTimer() {
        // Unlike logReadStart, this logs nothing; readSiteMapIndex logs the file itself before
        // calling it.
        listener.readStarted();
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        return stopWatch;
    }

    /**
     * Starts the load timer, logs the load start and calls readStarted() on the listener
     *
     * @param file         the file
     * @param readerConfig the reader configuration
     * @return a stop watch so we can time the operation
     */
    private StopWatch logReadStart(File file, UrlListFileReaderConfig readerConfig) {
        logger.info("Reading all urls from file " + file.toString() + ", file size: "
                + DigitalStorageConversions.getDisplaySize(file.length()) + ", config " + readerConfig);
        listener.readStarted();
        final StopWatch stopWatch = new StopWatch();
        stopWatch.start();
        return stopWatch;
    }

    /**
     * Calls readComplete() on the listener, dumps the parse time to the log
     *
     * @param stopWatch the stopwatch started at the beginning of load time
     * @param message   the success message
     */
    private void logReadComplete(StopWatch stopWatch, String message) {
        // The count is the whole size of urlList, which keeps accumulating across reads until it
        // is cleared, not just the items of this file.
        listener.readComplete(urlList.size(), message);
        final StopWatchResult result = stopWatch.getResult();
        logger.info("Loaded file, found " + NumberFormat.DEV.format(urlList.size()) + " urls, load time " + result.toString());
    }

    /**
     * Calls readFailed() on the listener and logs a terminal message
     *
     * @param stopWatch the stopwatch started at the beginning of load time
     */
    private void logReadCancelled(StopWatch stopWatch) {
        final StopWatchResult result = stopWatch.getResult();
        logger.info("File reading canceled by user after " + result.toString());
        listener.readFailed(UiStrings.getModeListSitemapsUserCancelledRead());
        urlList.clear();
    }

    /**
     * Calls readFailed() on the listener and logs a terminal message
     *
     * @param stopWatch the stopwatch started at the beginning of load time
     */
    private void logReadFailure(StopWatch stopWatch, Exception e) {
        final StopWatchResult result = stopWatch.getResult();
        logger.warn("File reading failed " + e.getMessage() + ", load time " + result.toString());
        listener.readFailed(UiStrings.getModeListSitemapsFailedToReadFile(e.getLocalizedMessage()) + result.toString());
        urlList.clear();
    }

    private void addSiteMapUrl(URL url) {
        // Both forms hold the same unencoded URL string.
        urlList.add(new UrlListItem(url.toString(), url.toString(), UrlListItem.UrlTypeHint.SITEMAP));
    }
}
