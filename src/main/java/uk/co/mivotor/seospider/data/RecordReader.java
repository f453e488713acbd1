package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;

import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;
import uk.co.mivotor.seospider.upgrade.LinkChecks;

/**
 * Load {@link MemorySpiderUrl} from an input stream.
 * This abstract class has methods common to all versions.
 */
abstract class RecordReader implements PageLoader {
    private final ObjectInputStream stream;
    final long timestamp;
    final SpiderConfig config;
    final ResultsContext results;

    RecordReader(ObjectInputStream ois, SpiderConfig spiderConfig, ResultsContext resultsContext, long timestamp) {
        this.stream = ois;
        this.config = spiderConfig;
        this.results = resultsContext;
        this.timestamp = timestamp;
    }

    /**
     * Load a {@link MemorySpiderUrl} from the input stream and post-process it.
     * @return A {@link MemorySpiderUrl}
     * @throws IOException if the input stream has an error
     */
    @Override
    public final MemorySpiderUrl load() throws IOException {
        MemorySpiderUrl returnValue = readRecord(stream);
        postProcess(returnValue);
        return returnValue;
    }

    abstract MemorySpiderUrl readRecord(ObjectInputStream stream) throws IOException;

    abstract void postProcess(MemorySpiderUrl spiderUrl);

    final void clearEmptyMap(MemorySpiderUrl data) {
        if(data.mCustomExtraction != null){
            if(data.mCustomExtraction.isEmpty()){
                data.mCustomExtraction = null;
            }
        }
    }

    final void setDerivedFields(MemorySpiderUrl data) {
        data.setRedirect(LinkChecks.hasRedirect(data.getOutboundLinkEntries()));
        data.setSelfRefMetaRefresh(LinkChecks.hasSelfRefMetaRefresh(data.getOutboundLinkEntries()));
        data.setCanonicalised(LinkChecks.hasCanonicalToOther(data.getOutboundLinkEntries(), data.getEncodedUrl()));
    }
}
