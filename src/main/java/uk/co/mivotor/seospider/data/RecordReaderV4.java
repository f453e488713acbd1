/*
 * Reads a V4 record as a full V3 record followed by the raw structured data and the structured
 * data parse error message.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderStructuredDataConfig;
import seo.spider.results.ResultsContext;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;

public class RecordReaderV4 extends RecordReader {

    RecordReaderV4(ObjectInputStream ois, SpiderConfig spiderConfig, ResultsContext resultsContext, long timestamp) {
        super(ois, spiderConfig, resultsContext, timestamp);
    }

    @Override
    MemorySpiderUrl readRecord(ObjectInputStream ois) throws IOException {
        MemorySpiderUrl url = new RecordReaderV3(ois, config, results, timestamp).load();
        SpiderStructuredDataConfig structuredDataConfig = config.getStructuredDataConfig();
        // This read needs the AMP flag that the nested V3 read has already set, so it must stay
        // after the nested load.
        url.mRawStructuredData = RawStructuredData.readFrom(ois, url.isAmp(), structuredDataConfig);
        url.mStructuredDataParseErrorMessage = ois.readUTF();
        return url;
    }

    @Override
    void postProcess(MemorySpiderUrl url) {
        setDerivedFields(url);
    }

}
