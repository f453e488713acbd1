/*
 * Decompresses a gzipped sitemap into a new temporary .xml file and returns that file;
 * @SneakyThrows lets I/O errors, including input that is not gzip, propagate without being
 * declared.
 */
package seo.spider.util;

import java.io.File;
import java.io.FileInputStream;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;
import uk.co.mivotor.utils.io.SFFileUtils;

public class SitemapUnzipper {

    @SneakyThrows
    public static File unzipToTempFile(File gzippedFile) {
        File tempFile = SFFileUtils.createTempFile("unzipped-sitemap-", ".xml");
        SFFileUtils.copyInputStreamToFile(new GZIPInputStream(new FileInputStream(gzippedFile)), tempFile);
        return tempFile;
    }
}
