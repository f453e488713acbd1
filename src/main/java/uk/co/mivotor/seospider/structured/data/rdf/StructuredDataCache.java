package uk.co.mivotor.seospider.structured.data.rdf;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import seo.spider.config.SpiderConfig;

import uk.co.mivotor.seospider.data.UrlRecord;
import uk.co.mivotor.seospider.structured.data.model.ParsedDocument;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.utils.utils.LruCache;

/** Cache for structured data */
public class StructuredDataCache {

    private final SpiderConfig config;
    private static final LruCache<String, List<ParsedDocument>> cache = new LruCache<>(10);

    /** Creates a new cache with the specified configuration */
    public StructuredDataCache(SpiderConfig config) {
        this.config = config;
    }

    /** Retrieves structured data for a URL, either from cache or by loading it.
     *  1. Checks cache for the URL key
     *  2. If not present, loads and parses the structured data
     *  3. Caches the result for future retrieval
     */
    public synchronized List<ParsedDocument> getStructuredData(UrlRecord url) {
        String key = url.getEncodedUrl();
        return cache.computeIfAbsent(key, k -> loadStructuredData(url));
    }

    /** Clears all cached structured data */
    public synchronized void clearCache() {
        cache.clear();
    }

    /** Loads and parses structured data for a URL.
     *  1. Retrieves raw structured data from the URL record
     *  2. Converts raw data to parsed document objects
     *  3. Returns empty list if no structured data is available
     */
    private List<ParsedDocument> loadStructuredData(UrlRecord url) {
        List<ParsedDocument> documents = new ArrayList<>();

        Optional<RawStructuredData> structuredData = url.getStructuredData();
        if (structuredData.isPresent()) {
            documents = StructuredDataExtractor.extractAll(structuredData.get().getNTriplesDocuments(), url.isAmp(), config.getStructuredDataConfig());
        }

        return documents;
    }
}
