/*
 * Writes the crawl's included internal pages as sitemap XML, splitting them across numbered files
 * and writing an index when more than one file results. generate pulls UrlRecords from
 * SiteMapImageFilter and feeds them to one SiteMapFileWriter, which is reopened on each new file.
 * The current file's URL count and the writer's byte count decide when to roll over. Each finished
 * file's URL, the host base plus the file name, is collected in order so the index can list them.
 */
package seo.spider.sitemap;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.reports.ReportListener;
import seo.spider.results.ResultsManager;
import seo.spider.seoelements.InternalElement;
import seo.spider.spider.SpiderTaskUpdate;

import uk.co.mivotor.seospider.urls.ContentRequest;
import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.utils.functional.WasCancelledChecker;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.DigitalStorageConversions.Unit;

public class SiteMapGenerator {

    private static final Logger logger = LogManager.getLogger(SiteMapGenerator.class.getName());

    // leave 1 MB of headroom below the sitemap file size limit
    private static final long MAX_FILE_BYTES = SiteMapConstants.getMaxFileSizeBytes() - DigitalStorageConversions.toBytes(1.0, Unit.MB);

    /**
     * Both limits are checked before each record is written, so a file can pass byteLimit by at
     * most the one record written after the last check.
     */
    private int maxUrlsPerFile = SiteMapConstants.getMaxUrlsPerFile();
    private long byteLimit = MAX_FILE_BYTES;
    /**
     * The index's lastmod is replaced only when this is non-empty.
     */
    private String customLastMod = "";

    public void generate(ResultsManager crawlResults, SiteMapConfig config, File primarySiteMapFile, ReportListener listener, WasCancelledChecker wasCancelledChecker, String programName) {
        String msg = "Writing SiteMap to " + primarySiteMapFile.getAbsolutePath();
        logger.info(msg + ", config " + config);

        // Used only for the host base URL and as the progress total; the records actually written
        // come from SiteMapImageFilter.
        ContentRequest urlsToWrite = crawlResults.getElementFilter(InternalElement.INTERNAL_NAME, InternalElement.ALL_FILTER);

        String dir = primarySiteMapFile.getParent() + System.getProperty("file.separator");
        String baseUrl = hostBaseUrl(urlsToWrite);
        List<String> fileUrls = new LinkedList<>();
        int urlsInCurrentFile = 0;
        int urlsWritten = 0;

        File currentFile = primarySiteMapFile;
        SiteMapFileWriter writer = new SiteMapFileWriter(config, currentFile, crawlResults);
        Iterator<UrlRecord> urlRecordIterator = SiteMapImageFilter.streamIncludedPages(config, crawlResults).iterator();
        writer.writeHeader(programName);

        while (urlRecordIterator.hasNext()) {
            // Cancellation is checked before each record, with the writer's close handed to the
            // checker.
            wasCancelledChecker.check(writer::close);
            if (maxUrlsPerFile <= urlsInCurrentFile || byteLimit <= writer.getBytesWritten()) {
                writer.close();
                //write url to indexFile
                fileUrls.add(baseUrl + currentFile.getName());
                // fileUrls.size() is the count of finished files, so for sitemap.xml the second
                // file is sitemap1.xml and the third is sitemap2.xml.
                currentFile = new File(dir + indexedFileName(primarySiteMapFile.getName(), fileUrls.size()));
                writer.open(currentFile);
                writer.writeHeader(programName);
                urlsInCurrentFile = 0;
            }
            UrlRecord urlRecord = urlRecordIterator.next();
            writer.writeUrl(urlRecord);
            urlsInCurrentFile++;
            urlsWritten++;
            listener.onProgress(new SpiderTaskUpdate(msg, urlsWritten, urlsToWrite.size()));
        }
        writer.close();
        // The last file is always added, so with no records the list holds only the primary file
        // (a header and no URLs) and no index is written.
        fileUrls.add(baseUrl + currentFile.getName());
        if (fileUrls.size() > 1) {
            SiteMapIndexWriter indexWriter = new SiteMapIndexWriter();
            if (customLastMod.length() > 0)
            {
                indexWriter.setLastMod(customLastMod);
            }
            indexWriter.write(fileUrls, dir, programName);
        }
        wasCancelledChecker.check();
    }

    /**
     * Inserts the number before the last dot, so sitemap.xml with 2 gives sitemap2.xml; a name
     * with no dot gets the number appended, so sitemap gives sitemap2.
     */
    private String indexedFileName(String fileName, int index) {
        fileName = fileName;
        int insertIndex = fileName.lastIndexOf('.');
        if (insertIndex != -1) {
            fileName = fileName.substring(0, insertIndex) + Integer.toString(index) + fileName.substring(insertIndex, fileName.length());
        } else {
            fileName += Integer.toString(index);
        }
        return fileName;
    }

    /**
     * Rebuilds the first internal URL's protocol, host and port with path "/", so file names can
     * be appended directly. An empty request, or a malformed first URL (which is logged), keeps
     * the fixed fallback base.
     */
    private String hostBaseUrl(ContentRequest urlsToWrite) {
        String hostBaseUrl = "http://www.example.com/";
        if (!urlsToWrite.isEmpty()) {
            String firstUrl = urlsToWrite.getUrl(0).getEncodedUrl();
            try {
                URL url = URLFactory.createURL(firstUrl);
                hostBaseUrl = URLFactory.createURLSafeFile(url.getProtocol(), url.getHost(), url.getPort(), "/").toString();
            } catch (MalformedURLException e) {
                logger.warn("Failed to find host for sitemap generation from '" + firstUrl + "'" + e.toString());
            }
        }
        return hostBaseUrl;
    }
}
