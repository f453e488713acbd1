/*
 * Reads a V7 record as a full V6 record followed by one valid-bookmark flag.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;

class RecordReaderV7 extends RecordReader {
    RecordReaderV7(ObjectInputStream ois, SpiderConfig spiderConfig, ResultsContext resultsContext, long timestamp) {
        super(ois, spiderConfig, resultsContext, timestamp);
    }

    @Override
    MemorySpiderUrl readRecord(ObjectInputStream ois) throws IOException {
        MemorySpiderUrl url = new RecordReaderV6(ois, config, results, timestamp).load();
        url.setValidBookmark(ois.readBoolean());
        return url;
    }

    /**
     * Left empty so that the link flags read from the stream by V6 are kept rather than derived
     * again.
     */
    @Override
    void postProcess(MemorySpiderUrl url) {
    }

}
