/*
 * Decompresses a gzipped sitemap into a new temporary .xml file and returns that file; I/O
 * errors, including input that is not gzip, reach the caller as IOException.
 */
package seo.spider.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import uk.co.mivotor.utils.io.SFFileUtils;

public class SitemapUnzipper {

    public static File unzipToTempFile(File gzippedFile) throws IOException {
        File tempFile = SFFileUtils.createTempFile("unzipped-sitemap-", ".xml");
        try (FileInputStream in = new FileInputStream(gzippedFile)) {
            SFFileUtils.copyInputStreamToFile(new GZIPInputStream(in), tempFile);
        }
        return tempFile;
    }
}
