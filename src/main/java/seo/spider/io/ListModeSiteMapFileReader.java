/*
 * Turns a site map into a pull-style stream of URL strings for list mode. nextUrl drains a queue,
 * and when the queue is empty it reads one more site map entry to refill it. Each entry yields its
 * loc first, then its hreflang titles and then its image URLs, the last two depending on crawl
 * configuration. The same pass records the loc and its hreflang links in a LinkGroups store, but
 * only for site maps read from disk with entry storing on. Callers call nextUrl until it returns
 * null, then call close.
 */
package seo.spider.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.stream.XMLStreamException;

import lombok.SneakyThrows;

import uk.co.mivotor.seospider.data.AbstractLink;
import uk.co.mivotor.seospider.data.LinkGroups;

/**
 * Reader for site maps in List Mode
 */
public class ListModeSiteMapFileReader {

    private final SiteMapUrlReader reader;
    private final boolean storeEntries;
    private final boolean includeSiteMapMeta;
    private final boolean includeUrls;
    /**
     * Queue of URLs taken from the current entry; a LinkedList makes the remove(0) in nextUrl a
     * constant-time step.
     */
    private final List<String> pendingUrls = new LinkedList<>();
    private final LinkGroups dataStore = new LinkGroups();
    private final SitemapSource source;

    /**
     * Creates a new Site Map reader
     *
     * @param file       the file to read
     * @param source     the source of the Site Map
     * @param readerConf the reader configuration
     */
    @SneakyThrows
    public ListModeSiteMapFileReader(File file, SitemapSource source, UrlListFileReaderConfig readerConf) {
        // The stream is opened here and is released only by close. @SneakyThrows lets a missing
        // file surface from the constructor as an undeclared FileNotFoundException.
        this.reader = new SiteMapUrlReader(new FileInputStream(file));
        this.storeEntries = readerConf.getSpiderConfig().getCrawlConfig().getStoreHreflang();
        this.includeSiteMapMeta = readerConf.getSpiderConfig().getCrawlConfig().getCrawlHreflang();
        this.includeUrls = readerConf.getSpiderConfig().getCrawlConfig().getCrawlImages();
        this.source = source;
    }

    public String nextUrl() {
        if (pendingUrls.isEmpty()) {
            fillPendingUrls();
        }
        // One refill is enough: a present entry always adds at least its loc, so an empty queue
        // after refilling means the site map is exhausted and null is returned.
        return !pendingUrls.isEmpty() ? pendingUrls.remove(0) : null;
    }

    public LinkGroups getDataStore() {
        return dataStore;
    }

    public void close() throws IOException, XMLStreamException {
        reader.close();
    }

    private void fillPendingUrls() {
        Optional<SiteMapUrl> entry = reader.readNext();
        if (entry.isPresent()) {
            SiteMapUrl siteMapUrl = entry.get();
            pendingUrls.add(siteMapUrl.getLabel());
            storeEntry(siteMapUrl);
            if (storeEntries && includeSiteMapMeta) {
                // Hreflang links are queued by their title values, and only when both entry
                // storing and site map meta are enabled.
                pendingUrls.addAll(siteMapUrl.getHreflangs().stream().map(AbstractLink::getDestinationUrl).collect(Collectors.toList()));
            }
            if (includeUrls) {
                pendingUrls.addAll(siteMapUrl.getImages());
            }
        }
    }

    private void storeEntry(SiteMapUrl siteMapUrl) {
        // entries are only stored for site maps read from disk
        if (storeEntries && source == SitemapSource.DISK) {
            dataStore.addLinks(siteMapUrl.getLabel(), siteMapUrl.getHreflangs());
        }
    }

    public enum SitemapSource {
        DISK,
        INTERNET
    }
}
