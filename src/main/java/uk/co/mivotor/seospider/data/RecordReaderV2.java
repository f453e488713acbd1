/*
 * Reads a V2 record as a complete V1 record followed by the AMP flag and the AMP validation data.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;

class RecordReaderV2 extends RecordReader {

    RecordReaderV2(ObjectInputStream ois, SpiderConfig spiderConfig, ResultsContext resultsContext, long timestamp) {
        super(ois, spiderConfig, resultsContext, timestamp);
    }


    @Override
    MemorySpiderUrl readRecord(ObjectInputStream ois) throws IOException{
        // The nested load also runs V1's post-processing, so the derived flags are already set
        // before the AMP fields are read.
        MemorySpiderUrl url = new RecordReaderV1(ois, config, results, timestamp).load();
        url.mIsAmpHtml = ois.readBoolean();
        url.mAmpHtmlValidationData = AmpHtmlValidationData.read(ois);
        return url;
    }

    @Override
    void postProcess(MemorySpiderUrl url) {
        setDerivedFields(url);
    }

}
