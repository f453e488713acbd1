/*
 * Derives the browser cache folder under a given database directory, empties it on request, and
 * hands out uniquely named subfolders inside it.
 */
package seo.spider.spider.browser;

import java.util.UUID;

import uk.co.mivotor.utils.io.SFFileUtils;

public class BrowserCache {

    public static void clearCache(String databaseDir) {
        String cacheDir = cachePath(databaseDir);
        if (SFFileUtils.fileExists(cacheDir)) {
            SFFileUtils.cleanDirectory(cacheDir);
        }
    }

    static String createCacheDir(String databaseDirString) {
        String cacheDir = cachePath(databaseDirString);
        // A random UUID keeps the subfolders of separate callers from colliding.
        return SFFileUtils.concatPath(cacheDir, UUID.randomUUID().toString());
    }

    private static String cachePath(String databaseDirString) {
        return SFFileUtils.concatPath(databaseDirString, "JxBrowserCache");
    }
}
