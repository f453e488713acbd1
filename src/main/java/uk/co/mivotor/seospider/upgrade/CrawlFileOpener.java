package uk.co.mivotor.seospider.upgrade;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import seo.spider.results.ResultsManager;
import seo.spider.spider.LoadFailureData;
import seo.spider.spider.UnsupportedProjectVersionException;

import uk.co.mivotor.seospider.dbproject.CrawlFiles;
import uk.co.mivotor.seospider.dbproject.DbProjectException;

/**
 * Opens a crawl file or project directory and returns a {@link CrawlReader}
 * that can be used to read its contents.
 */
public class CrawlFileOpener {

    /**
     * Opens the given file or directory
     * @param progressListener notified on progress updated.
     * @param resultsManager the results manager used for store crawl data
     * @param path the path to the file or folder
     * @return see {@link CrawlReader}, or null if opening failed
     */
    public static CrawlReader open(CrawlLoadListener progressListener,
                                   ResultsManager resultsManager,
                                   File path) {
        CrawlReader crawlReader = null;
        try {
            if (path.isDirectory()) {
                CrawlFiles.checkProjectVersion(path.getAbsolutePath());
                crawlReader = openDirectory(path, progressListener, resultsManager);
            } else {
                FileInputStream fis = new FileInputStream(path);
                try {
                    crawlReader = openStream(fis, progressListener, resultsManager);
                } catch (Exception e) {
                    try {
                        fis.close();
                    } catch (IOException closeError) {
                        e.addSuppressed(closeError);
                    }
                    throw e;
                }
            }
        } catch (UnsupportedProjectVersionException | DbProjectException | IOException e){
            progressListener.onError(new LoadFailureData(null, e));
        }
        return crawlReader;
    }

    private static CrawlReader openStream(InputStream is,
                                          CrawlLoadListener progressListener,
                                          ResultsManager resultsManager) throws IOException {
        return ProjectLoaderFactory.openProject(progressListener, resultsManager, is);
    }

    private static CrawlReader openDirectory(File file,
                                             CrawlLoadListener progressListener,
                                             ResultsManager resultsManager) {
        return ProjectReaderFactory.create(file, progressListener, resultsManager);
    }
}
