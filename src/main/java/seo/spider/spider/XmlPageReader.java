/*
 * Parses a fetched XML page as a sitemap or a sitemap index and feeds the URLs it finds back into
 * the page and the crawl result. read first detects the type from the first start element of a
 * lower-cased copy of the content. It then re-reads the page's sitemap content with the matching
 * reader. Every resolved location is added to the page as an absolute link. For sitemaps, hreflang
 * alternates are recorded in the result and optionally queued, and image locations are added when
 * image crawling is on. All exceptions are caught inside read.
 */
package seo.spider.spider;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.events.XMLEvent;

import org.apache.commons.io.IOUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.io.Labelled;
import seo.spider.io.SiteMapPage;
import seo.spider.io.SiteMapUrl;
import seo.spider.io.SiteMapUrlReader;
import seo.spider.sitemap.SiteMapReader;
import seo.spider.sitemap.XmlStreamReaders;
import seo.spider.url.UrlResolver;

import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkPathType;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;

public class XmlPageReader
{
	private static final Logger logger = LogManager.getLogger(XmlPageReader.class);

	private final MemorySpiderUrl page;
	private final SpiderConfig config;
	/**
	 * Receives sitemap hreflang data and hreflang URLs to spider.
	 */
	private final CrawlResult resultsSink;

	public XmlPageReader(MemorySpiderUrl page, SpiderConfig config, CrawlResult resultsSink)
	{
		this.page = page;
		this.config = config;
		this.resultsSink = resultsSink;
	}

	public void read()
	{
		logger.debug(() -> "XMLPageReader.read()");

		try
		{
			SitemapType type = detectSitemapType();

			switch (type)
			{
				case SITEMAP:
					readSitemapUrls();
					break;

				case SITEMAP_INDEX:
					readSitemapIndex();
					break;

				default:
					// This is thrown inside the try, so it reaches the generic catch below and is
					// only logged; the caller never sees it.
					throw new IllegalArgumentException("Input doesn't appear to be a sitemap");
			}
		}
		catch (XMLStreamException e)
		{
			logger.warn("XMLStreamException reading XML: " + e, e);
			// Only malformed XML marks the page, with response code 0 and an error message. Any
			// other exception leaves the page unchanged.
			page.setResponseCode(0);
			page.setResponseMessage("Malformed XML");
		}
		catch (Exception e)
		{
			logger.warn("Exception reading XML: " + e, e);
		}
	}

	private SitemapType detectSitemapType() throws XMLStreamException, IOException
	{
		SitemapType type = SitemapType.NULL;

		// Detection reads the page content lower-cased, while the readers later read it
		// unchanged.
		try (InputStream is = IOUtils.toInputStream(page.getContent().toLowerCase(), StandardCharsets.UTF_8))
		{
			XMLStreamReader reader = XmlStreamReaders.open(is, StandardCharsets.UTF_8);

			// Only the root element matters. The loop stops at the first start element; for
			// example, <urlset> gives SITEMAP. Content with no start element leaves NULL.
			while (reader.hasNext())
			{
				int event = reader.next();

				logger.debug(() -> "Event: [" + event + "]");

				if (XMLEvent.START_ELEMENT == event)
				{
					String line = reader.getLocalName();
					type = toSitemapType(line);
					break;
				}
			}

			// Closed explicitly, because try-with-resources here covers only the InputStream.
			reader.close();
		}

		logger.debug("Detected type: " + type);
		return type;
	}

	/**
	 * Matches only the two root names, ignoring case. Anything else, such as "feed", gives NULL.
	 */
	private SitemapType toSitemapType(String line)
	{
		SitemapType type = SitemapType.NULL;

		if ("urlset".equalsIgnoreCase(line))
		{
			type = SitemapType.SITEMAP;
		}
		else if ("sitemapindex".equalsIgnoreCase(line))
		{
			type = SitemapType.SITEMAP_INDEX;
		}

		return type;
	}

	private void readSitemapUrls()
	{
		SiteMapUrlReader reader = createSitemapReader(page.getContent());

		// Reads entries until the reader returns an empty Optional. Each entry adds its location
		// as a link, then its hreflang alternates, then its images.
		for (Optional<SiteMapUrl> entry = reader.readNext(); entry.isPresent(); entry = reader.readNext())
		{
			addUrlFromLink(entry.get());
			addHreflangEntries(entry.get());
			addImageLinks(entry.get());
		}
	}

	private void readSitemapIndex()
	{
		SiteMapReader reader = createSitemapIndexReader(page.getContent());

		for (Optional<SiteMapPage> entry = reader.readNextSiteMap(); entry.isPresent(); entry = reader.readNextSiteMap())
		{
			addUrlFromLink(entry.get());
		}
	}

	private void addUrlFromLink(Labelled link)
	{
		// A URL that fails to resolve gives an empty Optional and adds no link; a warning is
		// logged only when it was malformed.
		resolveCrawlableUrl(link.getLabel())
				.ifPresent(s -> page.addLinkOnly(new EncodedUrl(s, LinkPathType.ABSOLUTE)));
	}

	private void addHreflangEntries(SiteMapUrl url)
	{
		// Nothing is recorded unless sitemap crawling is on. Alternates are also queued only when
		// hreflang sitemap crawling is on as well. addSitemap runs once per URL entry, each time
		// with this page's URL.
		if (config.getCrawlConfig().getCrawlSitemaps())
		{
			List<HreflangSitemapLink> resolvedEntries = url.getHreflangs().stream()
					.map(this::resolveEntry)
					.collect(Collectors.toList());

			resultsSink.getSitemapHreflangData().addSitemap(page.getEncodedUrl());
			resultsSink.getSitemapHreflangData().addEntries(url.getLabel(), resolvedEntries);

			if (config.getCrawlConfig().getCrawlHreflang())
			{
				for (HreflangSitemapLink entry : resolvedEntries)
				{
					resultsSink.getLinksToSpider().add(entry.getUrl());
				}
			}
		}
	}

	private void addImageLinks(SiteMapUrl url)
	{
		if (config.getCrawlConfig().getCrawlImages())
		{
			for (String loc : url.getImages())
			{
				resolveCrawlableUrl(loc)
						.ifPresent(s -> page.addLinkOnly(new EncodedUrl(s, LinkPathType.ABSOLUTE)));
			}
		}
	}

	private static SiteMapUrlReader createSitemapReader(String content)
	{
		return new SiteMapUrlReader(IOUtils.toInputStream(content, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}

	private static SiteMapReader createSitemapIndexReader(String content)
	{
		return new SiteMapReader(IOUtils.toInputStream(content, StandardCharsets.UTF_8), StandardCharsets.UTF_8);
	}

	private HreflangSitemapLink resolveEntry(HreflangSitemapLink entry)
	{
		// If the URL does not resolve, the entry's fallback URL is used. The rebuilt link keeps
		// the language and sitemap URL and passes two empty strings.
		EncodedUrl hreflangLink = resolveCrawlableUrl(entry.getUrl())
				.map(url -> new EncodedUrl(url, entry.getPathType()))
				.orElse(entry.getLocation());

		return new HreflangSitemapLink(entry.getHreflangLanguage(), entry.getSourceUrl(), hreflangLink, "", "");
	}

	/**
	 * Returns empty both when the URL is malformed and when the resolver returns null.
	 */
	private Optional<String> resolveCrawlableUrl(String url)
	{
		String crawlableUrl = null;

		try
		{
			crawlableUrl = UrlResolver.resolveRewrittenUrl(
					url,
					config.getCrawlConfig(),
					config.getCrawlConfig().getMaxURLLength(),
					config.getUrlRewritingConfig());
		}
		catch (MalformedURLException e)
		{
			logger.warn("Failed to create crawlable url from " + url + ": " + e, e);
		}

		return Optional.ofNullable(crawlableUrl);
	}
}
