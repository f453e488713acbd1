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

/**
 * Reads a V3 record on its own, without nesting an older reader. The layout matches V1 field for
 * field except that custom extraction values use the big-string format. The AMP flag and
 * validation data then follow directly, as in V2. The derived link flags are computed afterwards
 * in postProcess.
 */
class RecordReaderV3 extends RecordReader {
    RecordReaderV3(ObjectInputStream ois, SpiderConfig spiderConfig, ResultsContext resultsContext, long timestamp) {
        super(ois, spiderConfig, resultsContext, timestamp);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    MemorySpiderUrl readRecord(ObjectInputStream ois) {
        try {
            // The order of reads is the layout itself. Adding, dropping or swapping any read
            // misaligns every field after it.
            MemorySpiderUrl url = new MemorySpiderUrl(ois.readUTF(), results);
            url.mDisplayUrl = ois.readUTF();
            url.mRootUrl = ois.readUTF();
            url.mInternal = ois.readBoolean();
            url.mResponseCode = ois.readInt();
            url.mResponseMessage = ois.readUTF();
            url.mResponseTimeMs = ois.readLong();
            url.mCrawlInEscapedFragmentForm = ois.readBoolean();
            url.mBlockedByRobotsTxt = ois.readBoolean();
            url.mMatchedRobotsTxtLine = ois.readUTF();
            url.mMd5sum = ois.readUTF();
            url.mPageSize = ois.readInt();
            url.mLastModifiedDate = ois.readUTF();
            url.mLevel = ois.readInt();
            url.mContentType = ois.readUTF();
            url.mContent = ByteArraySerialiser.unserialise(ois);
            url.mRenderedContent = ByteArraySerialiser.unserialise(ois);
            url.mWordCount = ois.readInt();
            url.mCrawlCount = ois.readInt();
            url.mRedirectCount = ois.readInt();
            url.mTextToHTMLRatio = ois.readFloat();
            url.mTitles = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            url.mH1s = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            url.mH2s = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            url.mMeta = ListSerialiser.unserialise(ois, MetaTag::deserialise);
            url.mMetaRefresh = ListSerialiser.unserialise(ois, MetaRefresh::deserialise);
            url.mXRobotsTags = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            url.mOutboundLinkEntries = LinkEntries.read(ois);
            url.mOutboundLinkCounts = OutboundLinkCounts.read(ois);
            url.mCustomMatches = MapSerialiser.unserialise(ois, Serialisers.getIntUnserialiser(), Serialisers.getIntUnserialiser());
            url.mCustomExtraction = MapSerialiser.unserialise(ois, HashMap::new, Serialisers.getIntUnserialiser(),
                    dataInput -> ListSerialiser.unserialise(dataInput, Serialisers.getBigStringUnserialiser()));
            url.mLoadedAsAResouce = ois.readBoolean();
            url.mLoadedResources = ListSerialiser.unserialise(ois, Serialisers.getStringUnserialiser());
            // AmpHtmlValidationData.read first takes a version long and a null flag. When the flag
            // is true it returns null and reads nothing more; otherwise it reads ten booleans in
            // the order write emitted them.
            url.mIsAmpHtml = ois.readBoolean();
            url.mAmpHtmlValidationData = AmpHtmlValidationData.read(ois);
            return url;
        } catch (Throwable ex) {
            // Rethrows IOException and any other checked exception unchanged, without a throws
            // clause.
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
