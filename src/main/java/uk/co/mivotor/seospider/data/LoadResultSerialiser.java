/*
 * Writes one crawled page record to an object stream as a versioned, fixed-order run of fields,
 * and reads one back through a reader picked by that version. serialise writes the version first
 * and then every field in a set order. deserialise hands the stream to ResultReaderFactory, which
 * reads that leading long and builds the matching RecordReader. Field order is the format itself,
 * so any change to these writes must be matched by the reader for the same version, or made under
 * a new version with its own reader. @SneakyThrows lets IOException escape without a throws
 * clause.
 */
package uk.co.mivotor.seospider.data;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import lombok.SneakyThrows;
import seo.spider.config.SpiderConfig;
import seo.spider.results.ResultsContext;
import uk.co.mivotor.seospider.data.cookies.CookieCollection;
import uk.co.mivotor.seospider.data.forms.HtmlFormCollection;
import uk.co.mivotor.seospider.data.headers.HttpHeaderCollection;
import uk.co.mivotor.seospider.structured.data.raw.RawStructuredData;
import uk.co.mivotor.utils.serialisation.ByteArraySerialiser;
import uk.co.mivotor.utils.serialisation.ListSerialiser;
import uk.co.mivotor.utils.serialisation.MapSerialiser;
import uk.co.mivotor.utils.serialisation.Serialisers;

class LoadResultSerialiser
{
	@SneakyThrows
	public static void serialise(final MemorySpiderUrl spiderUrl, final ObjectOutputStream out)
	{
		// Written first so ResultReaderFactory can dispatch on it; 7 selects RecordReaderV7.
		final long version = 7;
		out.writeLong(version);
		// writeUTF throws on null and on strings whose modified UTF-8 form exceeds 65535 bytes, so
		// every string field written this way must be non-null and within that size.
		out.writeUTF(spiderUrl.mEncodedUrl);
		out.writeUTF(spiderUrl.mDisplayUrl);
		out.writeUTF(spiderUrl.mRootUrl);
		out.writeBoolean(spiderUrl.mInternal);
		out.writeInt(spiderUrl.mResponseCode);
		out.writeUTF(spiderUrl.mResponseMessage);
		out.writeLong(spiderUrl.mResponseTimeMs);
		out.writeBoolean(spiderUrl.mCrawlInEscapedFragmentForm);
		out.writeBoolean(spiderUrl.mBlockedByRobotsTxt);
		out.writeUTF(spiderUrl.mMatchedRobotsTxtLine);
		out.writeUTF(spiderUrl.mMd5sum);
		out.writeInt(spiderUrl.mPageSize);
		out.writeUTF(spiderUrl.mLastModifiedDate);
		out.writeInt(spiderUrl.mLevel);
		out.writeUTF(spiderUrl.mContentType);
		ByteArraySerialiser.serialise(spiderUrl.mContent, out);
		ByteArraySerialiser.serialise(spiderUrl.mRenderedContent, out);
		out.writeInt(spiderUrl.mWordCount);
		out.writeInt(spiderUrl.mCrawlCount);
		out.writeInt(spiderUrl.mRedirectCount);
		out.writeFloat(spiderUrl.mTextToHTMLRatio);
		ListSerialiser.serialise(spiderUrl.mTitles, out, Serialisers.getStringSerialiser());
		ListSerialiser.serialise(spiderUrl.mH1s, out, Serialisers.getStringSerialiser());
		ListSerialiser.serialise(spiderUrl.mH2s, out, Serialisers.getStringSerialiser());
		// Meta tags and meta refreshes write themselves through their own serialise methods, each
		// prefixed with its own version long.
		ListSerialiser.serialise(spiderUrl.mMeta, out, (tag, s) -> tag.serialise(s));
		ListSerialiser.serialise(spiderUrl.mMetaRefresh, out, (refresh, s) -> refresh.serialise(s));
		ListSerialiser.serialise(spiderUrl.mXRobotsTags, out, Serialisers.getStringSerialiser());
		// Outbound link entries and counts write their own layout straight to the stream.
		spiderUrl.mOutboundLinkEntries.write(out);
		spiderUrl.mOutboundLinkCounts.write(out);
		MapSerialiser.serialise(spiderUrl.mCustomMatches, out, Serialisers.getIntSerialiser(), Serialisers.getIntSerialiser());
		// Each int key maps to a list of strings, and that nested list is written with the big
		// string serialiser.
		MapSerialiser.serialise(spiderUrl.mCustomExtraction, out, Serialisers.getIntSerialiser(),
			(values, s) -> ListSerialiser.serialise(values, s, Serialisers.getBigStringSerialiser()));
		out.writeBoolean(spiderUrl.mLoadedAsAResouce);
		ListSerialiser.serialise(spiderUrl.mLoadedResources, out, Serialisers.getStringSerialiser());
		out.writeBoolean(spiderUrl.mIsAmpHtml);
		AmpHtmlValidationData.write(spiderUrl.mAmpHtmlValidationData, out);
		RawStructuredData.writeTo(spiderUrl.mRawStructuredData, out);
		out.writeUTF(spiderUrl.mStructuredDataParseErrorMessage);
		out.writeBoolean(spiderUrl.mHasHstsHeader);
		out.writeBoolean(spiderUrl.mHasNosniffHeader);
		out.writeBoolean(spiderUrl.mHasFrameOptionsHeader);
		// Forms, request and response headers and cookies are first turned into compressed byte
		// arrays and then written with the same byte-array serialiser as the page content.
		ByteArraySerialiser.serialise(HtmlFormCollection.toCompressedByteArray(spiderUrl.mHtmlFormCollection), out);
		ByteArraySerialiser.serialise(HttpHeaderCollection.toCompressedByteArray(spiderUrl.mHttpRequestHeaderCollection), out);
		ByteArraySerialiser.serialise(HttpHeaderCollection.toCompressedByteArray(spiderUrl.mHttpResponseHeaderCollection), out);
		ByteArraySerialiser.serialise(CookieCollection.toCompressedByteArray(spiderUrl.mCookieCollection), out);
		// Unlike the fields around it, the HTTP version goes through Java object serialisation, so
		// its class must stay serialisable and compatible for stored results to load.
		out.writeObject(spiderUrl.mHttpVersion);
		out.writeBoolean(spiderUrl.mHasReferrerPolicyHeader);
		out.writeBoolean(spiderUrl.mIsRedirect);
		out.writeBoolean(spiderUrl.mIsSelfRefMetaRefresh);
		out.writeBoolean(spiderUrl.mIsCanonicalised);
		out.writeBoolean(spiderUrl.mIsValidBookmark);
	}

	/**
	 * The version long is not read here; the factory consumes it and returns a loader whose load
	 * reads the remaining fields.
	 */
	public static MemorySpiderUrl deserialise(final ObjectInputStream in, final SpiderConfig spiderConfig,
		final ResultsContext resultsContext) throws IOException
	{
		return ResultReaderFactory.create(in, spiderConfig, resultsContext).load();
	}
}
