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
		final long version = 7;
		out.writeLong(version);
		out.writeUTF(spiderUrl.encodedUrl);
		out.writeUTF(spiderUrl.displayUrl);
		out.writeUTF(spiderUrl.rootUrl);
		out.writeBoolean(spiderUrl.internal);
		out.writeInt(spiderUrl.responseCode);
		out.writeUTF(spiderUrl.responseMessage);
		out.writeLong(spiderUrl.responseTimeMs);
		out.writeBoolean(spiderUrl.crawlInEscapedFragmentForm);
		out.writeBoolean(spiderUrl.blockedByRobotsTxt);
		out.writeUTF(spiderUrl.matchedRobotsTxtLine);
		out.writeUTF(spiderUrl.md5sum);
		out.writeInt(spiderUrl.pageSize);
		out.writeUTF(spiderUrl.lastModifiedDate);
		out.writeInt(spiderUrl.level);
		out.writeUTF(spiderUrl.contentType);
		ByteArraySerialiser.serialise(spiderUrl.content, out);
		ByteArraySerialiser.serialise(spiderUrl.renderedContent, out);
		out.writeInt(spiderUrl.wordCount);
		out.writeInt(spiderUrl.crawlCount);
		out.writeInt(spiderUrl.redirectCount);
		out.writeFloat(spiderUrl.textToHtmlRatio);
		ListSerialiser.serialise(spiderUrl.titles, out, Serialisers.getStringSerialiser());
		ListSerialiser.serialise(spiderUrl.h1s, out, Serialisers.getStringSerialiser());
		ListSerialiser.serialise(spiderUrl.h2s, out, Serialisers.getStringSerialiser());
		ListSerialiser.serialise(spiderUrl.meta, out, (tag, s) -> tag.serialise(s));
		ListSerialiser.serialise(spiderUrl.metaRefresh, out, (refresh, s) -> refresh.serialise(s));
		ListSerialiser.serialise(spiderUrl.xRobotsTags, out, Serialisers.getStringSerialiser());
		spiderUrl.outboundLinkEntries.writeTo(out);
		spiderUrl.outboundLinkCounts.writeTo(out);
		MapSerialiser.serialise(spiderUrl.customMatches, out, Serialisers.getIntSerialiser(), Serialisers.getIntSerialiser());
		MapSerialiser.serialise(spiderUrl.customExtraction, out, Serialisers.getIntSerialiser(),
			(values, s) -> ListSerialiser.serialise(values, s, Serialisers.getBigStringSerialiser()));
		out.writeBoolean(spiderUrl.loadedAsAResource);
		ListSerialiser.serialise(spiderUrl.loadedResources, out, Serialisers.getStringSerialiser());
		out.writeBoolean(spiderUrl.ampHtml);
		AmpHtmlValidationData.write(spiderUrl.ampHtmlValidationData, out);
		RawStructuredData.writeTo(spiderUrl.rawStructuredData, out);
		out.writeUTF(spiderUrl.structuredDataParseErrorMessage);
		out.writeBoolean(spiderUrl.hstsHeader);
		out.writeBoolean(spiderUrl.nosniffHeader);
		out.writeBoolean(spiderUrl.frameOptionsHeader);
		ByteArraySerialiser.serialise(HtmlFormCollection.toCompressedByteArray(spiderUrl.htmlForms), out);
		ByteArraySerialiser.serialise(HttpHeaderCollection.toCompressedByteArray(spiderUrl.httpRequestHeaders), out);
		ByteArraySerialiser.serialise(HttpHeaderCollection.toCompressedByteArray(spiderUrl.httpResponseHeaders), out);
		ByteArraySerialiser.serialise(CookieCollection.toCompressedByteArray(spiderUrl.cookies), out);
		out.writeObject(spiderUrl.httpVersion);
		out.writeBoolean(spiderUrl.referrerPolicyHeader);
		out.writeBoolean(spiderUrl.redirect);
		out.writeBoolean(spiderUrl.selfRefMetaRefresh);
		out.writeBoolean(spiderUrl.canonicalised);
		out.writeBoolean(spiderUrl.validBookmark);
	}

	public static MemorySpiderUrl deserialise(final ObjectInputStream in, final SpiderConfig spiderConfig,
		final ResultsContext resultsContext) throws IOException
	{
		return ResultReaderFactory.create(in, spiderConfig, resultsContext).load();
	}
}
