/*
 * Saves and reads crawl metadata and results as Java-serialised files, one per name, under a
 * serialised_data folder in the crawl's directory. Every write goes through writeSerialisedData:
 * it opens a buffered ObjectOutputStream on the named file and runs a Serialiser lambda. Any
 * failure is logged and turned into an IllegalStateException. The saveAll and save methods choose
 * which named files to write, and the static helpers handle the version files, which can be read
 * or written without an instance.
 */
package uk.co.mivotor.seospider.storage.db;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfigPersistableState;
import seo.spider.io.UrlListItem;
import seo.spider.results.ResultsContext;
import seo.spider.results.SpiderStats;
import seo.spider.spider.CrawlContext;
import seo.spider.spider.NoOpSpiderListener;
import seo.spider.spider.SpiderPerformanceMonitor;
import seo.spider.util.BuildInfo;

import uk.co.mivotor.seospider.save.CrawlFileWriter;
import uk.co.mivotor.utils.io.SFFileUtils;
import uk.co.mivotor.utils.updatechecker.SoftwareVersion;

public class SerialisedDataStore {

    private static final Logger log = LogManager.getLogger(SerialisedDataStore.class);

    private final String basePath;

    private final ResultsContext results;

    public SerialisedDataStore(ResultsContext results) {
        // The crawl key is used as the directory path.
        this.basePath = results.getCrawlKey();
        this.results = results;

        // Creates serialised_data and its dynamic_columns subfolder up front, so later writes find
        // the folder; a failure here is quietly ignored.
        SFFileUtils.createDirectoriesQuietly(basePath + File.separator + "serialised_data" + File.separator + "dynamic_columns");
    }

    public static ObjectInputStream openInputStream(final File savePath, String name) throws IOException {
        return new ObjectInputStream(new BufferedInputStream(new FileInputStream(serialisedPath(savePath.getAbsolutePath(), name))));
    }

    public static SoftwareVersion readSoftwareVersion(final File savePath) {
        try {
            // Fallback version used when no software_version file exists.
            SoftwareVersion version = new SoftwareVersion("12.0 Beta 8");
            if (SFFileUtils.fileExists(serialisedPath(savePath.getAbsolutePath(), "software_version"))) {
                try (ObjectInputStream stream = openInputStream(savePath, "software_version")) {
                    String verStr = stream.readUTF();
                    // Replaces the fallback only when the file exists and can be read.
                    version = new SoftwareVersion(verStr);
                }
            }

            return version;
        } catch (Throwable t) {
            // Read or parse failures are rethrown as they are, without wrapping, including the
            // checked IOException.
            throw rethrow(t);
        }
    }

    public static void writeMetadata(String basePath) {
        // Writes only the two version files and needs no ResultsContext.
        writeSoftwareVersion(basePath);
        writeFilterKeyVersion(basePath);
    }

    public void saveAll(final CrawlContext crawl) {
        // Version files come first, then URLs, stats, config, performance data and finally the
        // results; if any write fails, the later ones are skipped.
        writeSoftwareVersion(basePath);
        writeFilterKeyVersion(basePath);
        saveSiteUrls(crawl.getCrawlRequest().getSiteUrls());
        saveSpiderStats();
        saveSpiderConfig(crawl.getCrawlRequest().getConfig().getState());
        writePerformanceData(crawl.getMonitor());
        saveSerialisedResults();
    }

    public void saveAll(final SpiderConfigPersistableState config, final List<UrlListItem> siteUrls) {
        writeSoftwareVersion(basePath);
        writeFilterKeyVersion(basePath);
        saveSiteUrls(siteUrls);
        saveSpiderStats();
        saveSpiderConfig(config);
        // With no crawl to take one from, this variant saves an empty performance monitor that it
        // has just created.
        writePerformanceData(new SpiderPerformanceMonitor());
        saveSerialisedResults();
    }

    public void saveConfig(final CrawlContext crawl) {
        saveSpiderConfig(crawl.getCrawlRequest().getConfig().getState());
    }

    public void saveResults(final CrawlContext crawl) {
        // Writes stats, performance data and results, then the config.
        saveStats(crawl);
        saveSpiderConfig(crawl.getCrawlRequest().getConfig().getState());
    }

    public void saveStats(final CrawlContext crawl) {
        saveSpiderStats();
        writePerformanceData(crawl.getMonitor());
        saveSerialisedResults();
    }

    public void saveSerialisedResults() {
        // Serialises the results' serialisable form as one object; this file is rewritten on every
        // call.
        writeSerialisedData("serializable_spider_results", basePath, (s) -> s.writeObject(results.getResults().getSerializableResults()));
    }

    private static void writeSoftwareVersion(final String basePath) {
        writeSerialisedData("software_version", basePath, (s) -> s.writeUTF(BuildInfo.getVersion()));
    }

    private static void writeFilterKeyVersion(final String basePath) {
        // Always writes the literal int 1; no value is taken from a caller.
        writeSerialisedData("filter_key_version", basePath, (s) -> s.writeInt(1));
    }

    private void saveSiteUrls(final List<UrlListItem> siteUrls) {
        writeSerialisedData("site_urls", basePath, (s) -> {
            NoOpSpiderListener listener = new NoOpSpiderListener();
            // The no-op runnable and listener meet CrawlFileWriter's parameters when there is no
            // progress to report.
            CrawlFileWriter.writeSiteUrls(() -> {}, siteUrls, s, listener);
        });
    }

    private void saveSpiderStats() {
        writeSerialisedData("spider_stats", basePath, (s) -> SpiderStats.serialise(results.getStats(), s));
    }

    private void saveSpiderConfig(final SpiderConfigPersistableState config) {
        writeSerialisedData("spiderconfig", basePath, (s) -> {
            NoOpSpiderListener listener = new NoOpSpiderListener();
            CrawlFileWriter.writeConfig(() -> {}, config, s, listener);
        });
    }

    private void writePerformanceData(final SpiderPerformanceMonitor monitor) {
        writeSerialisedData("performance_data", basePath, (s) -> {
            NoOpSpiderListener listener = new NoOpSpiderListener();
            CrawlFileWriter.writePerformance(() -> {}, monitor, s, listener);
        });
    }

    private static void writeSerialisedData(String name, final String basePath, final Serialiser serialiser) {
        // Try-with-resources closes the stream, and so flushes the buffer, even when the
        // serialiser throws.
        try (ObjectOutputStream stream = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(serialisedPath(basePath, name))))) {
            serialiser.serialise(stream);
        } catch (Exception e) {
            log.error(() -> "Failed to write serialised data file " + name, e);
            // Only the message is kept; the full exception is in the log entry just above.
            throw new IllegalStateException("writeSerialisedData failed " + e.getLocalizedMessage());
        }
    }

    private static String serialisedPath(final String basePath, String name) {
        // Example: basePath /crawl and name spider_stats become the spider_stats file inside
        // /crawl/serialised_data.
        return SFFileUtils.concatPath(basePath, "serialised_data", name);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is unchecked, so t is thrown as it is without a throws clause.
        throw (T)t;
    }

}
