/*
 * Reads a V5 record as a full V4 record followed by three security header flags and the serialised
 * HTML form collection.
 */
package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;
import uk.co.mivotor.utils.serialisation.ByteArraySerialiser;

class RecordReaderV5 extends RecordReader {
    RecordReaderV5(ObjectInputStream ois, SpiderConfig spiderConfig, ResultsContext resultsContext, long timestamp) {
        super(ois, spiderConfig, resultsContext, timestamp);
    }

    @Override
    MemorySpiderUrl readRecord(ObjectInputStream ois) {
        try {
            MemorySpiderUrl url = new RecordReaderV4(ois, config, results, timestamp).load();
            // The HSTS, nosniff and frame options flags are read in this fixed order, ahead of the
            // form bytes.
            url.mHasHstsHeader = ois.readBoolean();
            url.mHasNosniffHeader = ois.readBoolean();
            url.mHasFrameOptionsHeader = ois.readBoolean();
            // The form collection is stored as a length-prefixed byte array that MemorySpiderUrl
            // decodes itself.
            url.setHtmlFormCollectionFromBytes(ByteArraySerialiser.unserialise(ois));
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
        setDerivedFields(url);
    }

}
