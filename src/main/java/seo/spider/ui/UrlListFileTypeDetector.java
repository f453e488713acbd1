/*
 * Picks the reader type for a URL list file. Tika sniffs a MIME type from the file's content and
 * name, and that type is mapped to a FileType through a table of resolvers. XML files need one
 * more pass to tell a sitemap index from a plain sitemap. Any failure or unknown type falls back
 * to plain text.
 */
package seo.spider.ui;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.tika.Tika;

import seo.spider.io.UrlListFileReaderConfig.FileType;

import uk.co.mivotor.utils.io.CharsetDetectingFileReaderFactory;

public class UrlListFileTypeDetector {

    private final static Logger LOG = LogManager.getLogger(UrlListFileTypeDetector.class);

    /**
     * Maps a MIME type to a resolver; only the XML entry reads the file again, and the others
     * return a fixed type.
     */
    private final Map<String, UrlListFileTypeResolver> resolvers = new HashMap<>();

    private UrlListFileTypeDetector() {
        resolvers.put("text/plain", (f) -> FileType.TEXT);
        resolvers.put("application/vnd.ms-excel", (f) -> FileType.XLS);
        resolvers.put("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", (f) -> FileType.XLSX);
        resolvers.put("text/csv", (f) -> FileType.CSV);
        resolvers.put("application/xml", (f) -> detectSitemapType(f));
        resolvers.put("application/gzip", (f) -> FileType.GZIP);
    }

    /**
     * Builds a fresh detector, and so a fresh resolver map, on each call.
     */
    public static FileType detectFileType(File file) {
        return new UrlListFileTypeDetector().detectType(file);
    }

    private FileType detectType(File file) {
        FileType type = FileType.TEXT;
        try (BufferedInputStream in = new BufferedInputStream(new FileInputStream(file))) {
            final Tika tika = new Tika();
            final String mimeType = tika.detect(in, file.getName());
            LOG.info("File type: " + mimeType);
            // A MIME type missing from the map resolves to TEXT, and an IOException leaves the
            // initial TEXT in place.
            type = resolvers.getOrDefault(mimeType, (f) -> FileType.TEXT).resolve(file);
        } catch (IOException ex) {
            LOG.error("detectFileType failed ", ex);
        }
        return type;
    }

    private FileType detectSitemapType(File file) {
        FileType type = FileType.SITE_MAP;
        try (BufferedReader reader = CharsetDetectingFileReaderFactory.createReader(file)) {
            String line;
            int lineCount = 0;
            // The counter is tested after readLine, so only the first 100 lines are examined: at
            // counter 99 the 100th line is checked, and at 100 the loop ends. If neither marker is
            // found, or reading fails, the result is SITE_MAP.
            while ((line = reader.readLine()) != null && lineCount++ < 100) {
                if (line.contains("sitemapindex")) {
                    type = FileType.SITE_MAP_INDEX;
                    break;
                } else if (line.contains("urlset")) {
                    type = FileType.SITE_MAP;
                    break;
                }
            }
        } catch (IOException e) {
            LOG.error("Failed to determine sitemap file type " + e);
        }
        return type;
    }
}
