package uk.co.mivotor.seospider.data;

import java.io.ObjectInputStream;
import java.util.HashMap;

import seo.spider.config.SpiderConfig;
import seo.spider.results.LinkEntries;
import seo.spider.results.OutboundLinkCounts;
import seo.spider.results.ResultsContext;
import uk.co.mivotor.utils.serialisation.ByteArraySerialiser;
import uk.co.mivotor.utils.serialisation.ListSerialiser;
import uk.co.mivotor.utils.serialisation.MapSerialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;

class RecordReaderV1 extends RecordReader {

    RecordReaderV1(ObjectInputStream ois, SpiderConfig spiderConfig, ResultsContext resultsContext, long version) {
        super(ois, spiderConfig, resultsContext, version);
    }

    @SuppressWarnings("unchecked")
    @Override
    public MemorySpiderUrl readRecord(ObjectInputStream ois) {
        try {
            MemorySpiderUrl url = new MemorySpiderUrl(ois.readUTF(), results);
            url.displayUrl = ois.readUTF();
            url.rootUrl = ois.readUTF();
            url.internal = ois.readBoolean();
            url.responseCode = ois.readInt();
            url.responseMessage = ois.readUTF();
            url.responseTimeMs = ois.readLong();
            url.crawlInEscapedFragmentForm = ois.readBoolean();
            url.blockedByRobotsTxt = ois.readBoolean();
            url.matchedRobotsTxtLine = ois.readUTF();
            url.md5sum = ois.readUTF();
            url.pageSize = ois.readInt();
            url.lastModifiedDate = ois.readUTF();
            url.level = ois.readInt();
            url.contentType = ois.readUTF();
            url.content = ByteArraySerialiser.unserialise(ois);
            url.renderedContent = ByteArraySerialiser.unserialise(ois);
            url.wordCount = ois.readInt();
            url.crawlCount = ois.readInt();
            url.redirectCount = ois.readInt();
            url.textToHtmlRatio = ois.readFloat();
            url.titles = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            url.h1s = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            url.h2s = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            url.meta = ListSerialiser.unserialise(ois, MetaTag::deserialise);
            url.metaRefresh = ListSerialiser.unserialise(ois, MetaRefreshEntry::deserialise);
            url.xRobotsTags = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            url.outboundLinkEntries = LinkEntries.read(ois);
            url.outboundLinkCounts = OutboundLinkCounts.read(ois);
            url.customMatches = MapSerialiser.unserialise(ois, Serialisers.getIntUnserialiser(), Serialisers.getIntUnserialiser());
            url.customExtraction = MapSerialiser.unserialise(ois, HashMap::new, Serialisers.getIntUnserialiser(),
                    dataInput -> ListSerialiser.unserialise(dataInput, Serialisers.getStringUnserialiser()));
            url.loadedAsAResource = ois.readBoolean();
            url.loadedResources = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            clearEmptyMap(url);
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
