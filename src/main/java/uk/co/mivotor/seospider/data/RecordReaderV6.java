/*
 * Reads a V6 record as a full V5 record, then the header and cookie collections, the HTTP version,
 * the referrer policy flag and the derived link flags as they were stored.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;
import uk.co.mivotor.seospider.network.httpclient.HttpVersion;
import uk.co.mivotor.utils.serialisation.ByteArraySerialiser;

class RecordReaderV6 extends RecordReader {
    RecordReaderV6(ObjectInputStream ois, SpiderConfig spiderConfig, ResultsContext resultsContext, long version) {
        super(ois, spiderConfig, resultsContext, version);
    }

    @Override
    MemorySpiderUrl readRecord(ObjectInputStream ois) {
        try {
            MemorySpiderUrl url = new RecordReaderV5(ois, config, results, timestamp).load();
            url.setHttpRequestHeaderCollectionFromBytes(ByteArraySerialiser.unserialise(ois));
            url.setHttpResponseHeaderCollectionFromBytes(ByteArraySerialiser.unserialise(ois));
            url.setCookieCollectionFromBytes(ByteArraySerialiser.unserialise(ois));
            // HttpVersion is read with standard Java object deserialisation; a
            // ClassNotFoundException is rethrown unchanged.
            url.setHttpVersion((HttpVersion) ois.readObject());
            url.setHasReferrerPolicyHeader(ois.readBoolean());
            // These stored values replace the flags that the nested V5 load derived from the
            // links, which is why postProcess does nothing here.
            url.setRedirect(ois.readBoolean());
            url.setSelfRefMetaRefresh(ois.readBoolean());
            url.setCanonicalised(ois.readBoolean());
            return url;
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    @Override
    void postProcess(MemorySpiderUrl url) {
    }

}
