/*
 * Base for a crawled page's record. It holds the crawl context and declares the mutators, flush
 * and serialization that storage-specific subclasses supply. Records compare by identity but hash
 * by encoded URL. readFrom deserializes a page and then asks the crawl's URL storage for the
 * matching record.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;

public abstract class UrlRecord implements PageData {

    private final ResultsContext crawlContext;

    protected UrlRecord(ResultsContext crawlContext) {
        this.crawlContext = crawlContext;
    }

    @SuppressWarnings("WeakerAccess")
    public ResultsContext getCrawlContext() {
        return crawlContext;
    }

    /*
     * The record's address under the name the results, storage and report code ask for it by.
     */
    public String getUrl() {
        return getEncodedUrl();
    }

    public abstract void ensureStructuredDataComputed();

    public abstract void setStatusCode(int newStatus);

    public abstract void setTitle(String newTitle);

    public abstract void setMetaDescription(String metaDescription);

    public abstract void addResource(HreflangSitemapLink resource);

    public abstract void removeResource(HreflangSitemapLink resource);

    public abstract void flush();

    public abstract void writeTo(ObjectOutputStream oos);

    public static UrlRecord readFrom(ObjectInputStream ois, SpiderConfig config, ResultsContext crawlContext) throws IOException {
        // IOException from the stream propagates. The caller gets whatever findPage returns for
        // the loaded page, not that page itself.
        final MemorySpiderUrl page = MemorySpiderUrl.load(ois, config, crawlContext);
        return crawlContext.getStorage().getUrlStorage().findPage(page);
    }

    @Override
    // Identity (==) comparison
    public final boolean equals(Object obj) {
        // Two distinct records for the same URL are unequal, though they share a hash bucket.
        return this == obj;
    }

    @Override
    public final int hashCode() {
        // The URL must not change while the record sits in a hash set or map; in DbBackedUrlRecord
        // it is a final field.
        return getEncodedUrl().hashCode();
    }
}
