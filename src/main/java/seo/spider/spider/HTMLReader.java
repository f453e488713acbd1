/*
 * Parses one crawled page with Jericho and writes the results into the page's MemorySpiderUrl
 * record. The results are titles, headings, meta tags, word count, text ratio, near-duplicate
 * hash, custom search and extraction results, structured data, forms, language errors, AMP status
 * and outgoing links of many kinds. The constructor registers the meta and head-link handlers that
 * the SpiderConfig calls for. parse then runs readPage, which builds the shared Source once and
 * calls the extractors in a fixed order. baseUrl is shared state: a <base> tag replaces it before
 * any link is resolved. Link extraction stops once the page's outbound link count reaches the
 * configured maximum.
 */
package seo.spider.spider;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Attributes;
import net.htmlparser.jericho.Config;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.HTMLElementName;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTag;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderConfig;
import seo.spider.config.SpiderCustomExtractionConfig;
import seo.spider.config.SpiderCustomLinkPositionConfig;
import seo.spider.config.custom.search.SpiderCustomSearchConfig;
import seo.spider.extraction.ExtractionRunner;
import seo.spider.url.UrlResolver;
import seo.spider.util.ContentAreaExtractor;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.seospider.amp.validator.AmpValidator;
import uk.co.mivotor.seospider.content.DuplicateFinder;
import uk.co.mivotor.seospider.data.AmpHtmlValidationData;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.FatLink;
import uk.co.mivotor.seospider.data.MemorySpiderUrl;
import uk.co.mivotor.seospider.data.MetaRefresh;
import uk.co.mivotor.seospider.data.MetaTag;
import uk.co.mivotor.seospider.data.forms.HtmlFormCollection;
import uk.co.mivotor.seospider.languagetool.LanguageErrorCollection;
import uk.co.mivotor.seospider.linkpath.CustomLinkPositionInfo;
import uk.co.mivotor.seospider.linkpath.LinkPath;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * A class to read the linksList of a web page using the Jericho library.
 */
public class HTMLReader
{
	private static final Logger LOG = LogManager.getLogger(HTMLReader.class
			.getName());

	/**
	 * Jericho logger handed to the Source that the static extractCharset helper builds.
	 */
	private static final net.htmlparser.jericho.Logger JERICHO_LOGGER = new JerichoLogger();
	/**
	 * Jericho's Config is global, so this turns off non-breaking-space conversion for every Source
	 * in the JVM. Extracted text therefore keeps U+00A0, which countWords treats as a word
	 * separator.
	 */
	static
	{
		Config.ConvertNonBreakingSpaces = false;
	}

	/**
	 * The page being read: its content is the parser's input, and every extractor writes its
	 * results back into it.
	 */
	final MemorySpiderUrl pageData;

	/**
	 * Decides in addLink whether a resolved link is filed as internal (known to the site) or
	 * external.
	 */
	private final SiteUrlMatcher urlScope;
	private final SpiderConfig config;
	/**
	 * Receives the language error collection when any language check is enabled; nothing else is
	 * written here.
	 */
	private final CrawlResult pageResult;
	/**
	 * Head <link> handlers keyed by rel value, tried in registration order; filled once by the
	 * constructor from the config.
	 */
	private final List<TagHandler> linkHandlers = new ArrayList<>();
	/**
	 * Meta tag handlers, tried in registration order for each meta element that has a content
	 * attribute.
	 */
	private final List<TagMatcher> metaHandlers = new ArrayList<>();
	/**
	 * Maximum outbound links for this page, fixed at construction; isWithinLimit compares against
	 * it before and during every link extraction loop.
	 */
	private final int limit;

	/**
	 * Starts as the page URL and is replaced by readBaseTag when a <base href> resolves;
	 * resolveUrl always reads the current value.
	 */
	private URL baseUrl;
	/**
	 * Parsed page, null until readPage succeeds; all instance extractors read it, so they only run
	 * after it is set.
	 */
	private Source source;

	/**
	 * Constructs a new HTMLReader
	 *
	 * @param pageData   the URL data
	 * @param baseUrl    the base URL
	 * @param urlScope   the SiteUrlMatcher
	 * @param config     the spider configuration
	 * @param pageResult the result of the page (links to follow, language errors)
	 */
	public HTMLReader(MemorySpiderUrl pageData, URL baseUrl, SiteUrlMatcher urlScope, SpiderConfig config, CrawlResult pageResult)
	{
		this.pageData = pageData;
		this.baseUrl = baseUrl;
		this.urlScope = urlScope;
		this.config = config;
		this.pageResult = pageResult;

		// Handler lambdas capture this reader, so values such as baseUrl are read when a handler
		// runs during parsing, not at registration.
		registerMetaHandlers();
		registerLinkHandlers();

		limit = config.getCrawlConfig().getMaxLinks();
	}

	/**
	 * Read raw data from a HTML source and store the linksList that is found in their respective containers
	 */
	public void parse()
	{
		// Only HtmlReadException is caught: it marks the page with a parse error and skips all
		// extraction, while other runtime exceptions reach the caller.
		try
		{
			readPage();
		}
		catch (HtmlReadException e)
		{
			pageData.setParseError("Failed to parse HTML");
			LOG.error(() -> "Failed to parse url " + pageData.getEncodedUrl(), e);
		}
	}

	private void readPage() throws HtmlReadException
	{
		// extract the content of the html page
		Optional<Source> optionalSource = ContentAreaExtractor.parse(config.getCrawlConfig().getCrawlerMode(), pageData.getContent());
		// An empty result from the content-area parser means the page could not be parsed at all,
		// which aborts everything below.
		source = optionalSource.orElseThrow(HtmlReadException::new);

		String plainText = ContentAreaExtractor.getTextExtractor(source).toString();

		// Visible text is computed once and reused for both the word count and the near-duplicate
		// hash.
		String visibleText = extractVisibleText();
		// AMP detection comes early because extractImageLinks reads amp-img only on AMP pages and
		// validateAmp checks the same flag at the end.
		detectAmp();
		// Must run before any resolveUrl call so that every link on the page resolves against the
		// <base> href when there is one.
		readBaseTag();
		checkBookmark();

		// Content extraction runs only for HTML; other content types still get head links read and
		// link counts updated.
		if (ContentTypeChecks.isHtml(pageData))
		{
			countWords(visibleText);
			computeTextRatio(plainText);

			collectTitles();
			collectHeadings(1);
			collectHeadings(2);
			extractMetaTags();

			// store the near duplicate hash (if required)
			storeNearDuplicateHash(visibleText);

			runCustomSearchAndExtraction(pageData.getContent());

			extractStructuredData();

			extractResources();

			extractForms();
			checkLanguage();
		}

		// Head links are read after the body resources, so a page whose body fills the quota gets
		// no head links.
		if (isWithinLimit())
		{
			extractHeadLinks();
		}

		pageData.updateLinkCounts();

		// Sits outside the HTML-only block, so it repeats the HTML check itself before validating.
		validateAmp();
	}

	/**
	 * Runs the body link extractors in a fixed order: anchors, embedded movies, scripts, images,
	 * areas, iframes. The limit is rechecked before each kind, so once anchors fill the quota no
	 * later kind is read. Every kind except anchors and areas also needs its crawl or store
	 * setting turned on.
	 */
	private void extractResources()
	{
		if (isWithinLimit())
		{
			extractAnchors();
		}

		if (isWithinLimit())
		{
			if (config.getCrawlConfig().getCrawlSWF() || config.getCrawlConfig().getStoreSWF())
			{
				extractEmbeddedMovies();
			}
		}

		if (isWithinLimit())
		{
			if (config.getCrawlConfig().getCrawlJavaScript() || config.getCrawlConfig().getStoreJavaScript())
			{
				extractScripts();
			}
		}

		if (isWithinLimit())
		{
			if (config.getCrawlConfig().getCrawlImages() || config.getCrawlConfig().getStoreImages())
			{
				extractImageLinks();
			}
		}

		if (isWithinLimit())
		{
			extractAreas();
		}

		if (isWithinLimit())
		{
			if (config.getCrawlConfig().getCrawlIframes() || config.getCrawlConfig().getStoreIframes())
			{
				extractIframes();
			}
		}
	}

	/**
	 * True while fewer links than the maximum are recorded; with a maximum of 500, the 500th link
	 * is still added and extraction stops after it.
	 */
	private boolean isWithinLimit()
	{
		return pageData.getOutboundLinkCount() < limit;
	}

	private void checkLanguage()
	{
		if (config.getLanguageToolConfig().isAnyCheckEnabled())
		{
			// The collection is built from the whole parsed source and the page data, and handed
			// to the crawl result rather than stored on the page.
			LanguageErrorCollection errCollection = new LanguageErrorCollection(source, pageData, config);
			pageResult.setLanguageErrorCollection(errCollection);
		}
	}

	private void countWords(String visibleText)
	{
		if (config.getCrawlConfig().getExtractWordCount())
		{


			// Splits on whitespace and non-breaking spaces and counts only non-empty pieces, so
			// runs of separators add no words; e.g. "a  b" with two spaces splits into "a", "",
			// "b" and counts 2.
			int wordcount = Stream.of(visibleText.split("[\\s|\\u00A0]"))
					.filter(word -> !word.isEmpty())
			.mapToInt(word -> 1).sum();
			pageData.setWordCount(wordcount);
		}
	}

	private void computeTextRatio(String plainText)
	{
		if (config.getCrawlConfig().getExtractTextToCodeRatio())
		{
			// Extracted text length as a percentage of raw source length: 2,000 text characters in
			// a 10,000-character page give 20.0, and an empty source leaves 0.
			float ratio = 0;
			int plainTextSize = plainText.length();
			int rawHTMLSize = source.length();
			if (rawHTMLSize != 0)
			{
				ratio = (plainTextSize / (float) rawHTMLSize) * 100;
			}

			pageData.setTextToHtmlRatio(ratio);
		}
	}

	private void collectTitles()
	{
		// Every <title> element is added in document order, so a page with two titles records
		// both.
		if (config.getLanguageToolConfig().isAnyCheckEnabled() || config.getCrawlConfig().getExtractPageTitles())
		{
			List<Element> elements = source.getAllElements("title");
			for (Element titleElement : elements)
			{
				pageData.addTitle(titleElement.getTextExtractor().toString());
			}
		}
	}

	private void extractAnchors()
	{
		List<Element> anchors = source.getAllElements("a");
		// This local limit is the anchor count, which shadows the field; the link quota is still
		// checked through isWithinLimit on each pass.
		int limit = anchors.size();
		for (int i = 0; i < limit && isWithinLimit(); i++)
		{
			Element anchor = anchors.get(i);

			String elementPath = getLinkPath(anchor);
			String customLinkPosition = getCustomLinkPosition(elementPath);

			String altText = "";
			List<Element> childElements = anchor.getChildElements();
			// Alt text comes only from an <img> that is the anchor's first child element; in every
			// other case it stays empty.
			if (!childElements.isEmpty()
					&& childElements.get(0).getStartTag().getName().equals("img"))
			{
				String attrAlt = childElements.get(0).getStartTag().getAttributeValue("alt");
				if (attrAlt != null)
				{
					altText = attrAlt;
				}
			}
			addLink(anchor, elementPath, customLinkPosition, altText);
		}
	}

	/**
	 * Resolves the element's href against baseUrl and files it as internal or external. An href
	 * that does not resolve adds nothing, and neither does a side whose crawl and store settings
	 * are both off. A missing target or text becomes an empty string.
	 */
	private void addLink(Element element, String elementPath, String customLinkPosition, String altText)
	{
		String attrHref = element.getAttributeValue("href");
		String rel = element.getAttributeValue("rel");
		String target = element.getAttributeValue("target");
		String text = element.getTextExtractor().toString();

		resolveUrl(attrHref).ifPresent(encodedUrl ->
		{
			// construct rel
			boolean isNofollow = hasRelAttribute(rel, FatLink.RelAttribute.NOFOLLOW);
			boolean isUGC = hasRelAttribute(rel, FatLink.RelAttribute.UGC);
			boolean isSponsored = hasRelAttribute(rel, FatLink.RelAttribute.SPONSORED);
			boolean hasNoOpener = hasRelAttribute(rel, FatLink.RelAttribute.NOOPENER);
			boolean hasNoReferrer = hasRelAttribute(rel, FatLink.RelAttribute.NOREFERRER);
			String linkTarget = Objects.requireNonNullElse(target, "");
			String linkText = Objects.requireNonNullElse(text, "");

			if (urlScope.isKnownUrl(encodedUrl.getUrl()))
			{
				if (config.getCrawlConfig().getCrawlInternalLinks() || config.getCrawlConfig().getStoreInternalLinks())
				{
					pageData.addInternalLink(encodedUrl, elementPath, customLinkPosition, linkText, altText, isNofollow, isUGC, isSponsored, linkTarget, hasNoOpener, hasNoReferrer);
				}
			}
			//Else store link info as an outlink
			else
			{
				if (config.getCrawlConfig().getCrawlExternalLinks() || config.getCrawlConfig().getStoreExternalLinks())
				{
					pageData.addExternalLink(encodedUrl, elementPath, customLinkPosition, linkText, altText, isNofollow, isUGC, isSponsored, linkTarget, hasNoOpener, hasNoReferrer);
				}
			}

		});
	}

	/**
	 * Case-insensitive substring test on the whole rel value, so one rel listing several tokens
	 * reports each of them; a null rel matches nothing.
	 */
	private static boolean hasRelAttribute(String relVal, FatLink.RelAttribute rel)
	{
		return relVal != null
				&& relVal.toLowerCase().contains(rel.getValue());
	}

	/**
	 * Only levels 1 and 2 record anything, each behind its own extract setting; texts are added in
	 * document order.
	 */
	private void collectHeadings(int level)
	{
		String tagName = "h" + level;
		List<Element> elements = source.getAllElements(tagName);
		for (Element element : elements)
		{
			if (level == 1 && config.getCrawlConfig().getExtractH1())
			{
				pageData.addH1(element.getTextExtractor().toString());
			}
			else if (level == 2 && config.getCrawlConfig().getExtractH2())
			{
				pageData.addH2(element.getTextExtractor().toString());
			}
		}
	}

	/**
	 * Collects Flash URLs from <param> elements whose name is "movie" (compared ignoring case) and
	 * from <embed src>, params first, both under the link quota.
	 */
	private void extractEmbeddedMovies()
	{
		List<Element> params = source.getAllElements("param");
		for (int i = 0; i < params.size() && isWithinLimit(); i++)
		{
			Element param = params.get(i);
			String name = param.getAttributeValue("name");
			String value = param.getAttributeValue("value");
			if ("movie".equalsIgnoreCase(name) && value != null)
			{
				resolveUrl(value).ifPresent(encodedUrl ->
				{
					String elementPath = getLinkPath(param);
					String customLinkPosition = getCustomLinkPosition(elementPath);
					pageData.addSwfLink(encodedUrl, elementPath, customLinkPosition);
				});
			}
		}

		List<Element> embeds = source.getAllElements("embed");
		for (int i = 0; i < embeds.size() && isWithinLimit(); i++)
		{
			Element embed = embeds.get(i);
			String embedSrc = embed.getAttributeValue("src");
			if (embedSrc != null)
			{
				resolveUrl(embedSrc).ifPresent(encodedUrl ->
				{
					String elementPath = getLinkPath(embed);
					String customLinkPosition = getCustomLinkPosition(elementPath);
					pageData.addSwfLink(encodedUrl, elementPath, customLinkPosition);
				});
			}

		}
	}

	/**
	 * Only scripts with a src attribute are recorded; inline scripts are skipped.
	 */
	private void extractScripts()
	{
		List<Element> scripts = source.getAllElements("script");
		for (int i = 0; i < scripts.size() && isWithinLimit(); i++)
		{
			Element script = scripts.get(i);
			String scriptSrc = script.getAttributeValue("src");
			if (scriptSrc != null)
			{
				resolveUrl(scriptSrc).ifPresent(encodedUrl ->
				{
					String elementPath = getLinkPath(script);
					String customLinkPosition = getCustomLinkPosition(elementPath);
					pageData.addScriptLink(encodedUrl, elementPath, customLinkPosition);
				});
			}
		}
	}

	private String extractVisibleText()
	{
		// Missing visible text becomes an empty string, so word counting and hashing never receive
		// null.
		return ContentAreaExtractor.getVisibleText(pageData.getContent(), config.getCrawlConfig().getCrawlerMode(), config.getContentConfig())
				.orElse("");
	}

	private void storeNearDuplicateHash(String visibleText)
	{
		// The MinHash of the visible text goes into the near-duplicate store held by the crawl
		// context, keyed by the page's encoded URL.
		if (config.getDuplicateConfig().isNearDuplicateChecking())
		{
			String url = pageData.getEncodedUrl();
			byte[] minHash = DuplicateFinder.calculateMinHash(visibleText, url);
			ByteArray byteArray = new ByteArray(minHash);
			pageData.getCrawlContext().getNearDuplicateStore().put(url, byteArray);
		}
	}

	/**
	 * Searches and extractions run on the raw HTML, not the parsed source. Results are keyed by
	 * each search or filter's index, so they line up with the config order, and an empty
	 * extraction config yields an empty map.
	 */
	private void runCustomSearchAndExtraction(String html)
	{
		SpiderCustomSearchConfig searches = config.getCustomSearchConfig();
		for (int i = 0; i < searches.getSearchCount(); i++)
		{
			pageData.addCustomMatch(i, searches.getSearch(i).countMatches(html, config::getContentConfig));
		}

		SpiderCustomExtractionConfig extractions = config.getCustomExtractionConfig();
		ExtractionRunner runner = new ExtractionRunner(pageData.getEncodedUrl(), html);
		Map<Integer, List<String>> values = new HashMap<>();
		for (int i = 0; i < extractions.getFilterCount(); i++)
		{
			values.put(i, runner.extract(extractions.getFilter(i), Integer.MAX_VALUE));
		}
		pageData.setCustomExtraction(values);
	}

	private void extractStructuredData()
	{
		// Structured data is resolved against the current base, which may already come from a
		// <base> tag.
		StructuredDataExtractor.extract(source, baseUrl.toExternalForm(), pageData, config.getStructuredDataConfig());
	}

	private void extractImageLinks() {
		extractTagImages("img");

		// <amp-img> is scanned only on pages that detectAmp flagged as AMP.
		if (pageData.isAmp())
		{
			extractTagImages("amp-img");
		}
	}

	private void extractTagImages(String tagName)
	{
		List<Element> imgs = source.getAllElements(tagName);
		for (int i = 0; i < imgs.size() && isWithinLimit(); i++)
		{
			Element img = imgs.get(i);

			String altText = img.getAttributeValue("alt");

			// The src element path is reused for every srcset candidate of the same image. It is
			// empty when src is missing or does not resolve, or when custom link positions are
			// off.
			String elementPath = extractImageSrc(img, altText);
			if (isWithinLimit() && config.getCrawlConfig().getExtractImgSrcSet())
			{
				extractSrcset(img.getAttributeValue("srcset"), elementPath, altText);
			}
		}
	}

	private String extractImageSrc(Element img, String altText) {
		String elementPath = "";
		String link = img.getAttributeValue("src");
		if (link != null)
		{
			elementPath = resolveUrl(link).map(encodedUrl ->
			{
				String ep = getLinkPath(img);
				String customLinkPosition = getCustomLinkPosition(ep);
				pageData.addImageLink(encodedUrl, ep, customLinkPosition, altText);
				return ep;
			}).orElse("");
		}
		return elementPath;
	}

	private void extractSrcset(String srcset, String elementPath, String altText)
	{
		if (srcset != null)
		{
			// Candidates are split on a comma followed by whitespace, and each keeps only the text
			// before its first space: "a.jpg 1x, b.jpg 2x" yields a.jpg and b.jpg.
			String[] splitSrcset = srcset.split(",\\s");
			for (int j = 0; j < splitSrcset.length && isWithinLimit(); j++)
			{
				String srcsetUrl = splitSrcset[j].trim().split(" ")[0];
				if (!srcsetUrl.isEmpty())
				{
					String customLinkPosition = getCustomLinkPosition(elementPath);
					resolveUrl(srcsetUrl).ifPresent(encodedUrl ->
					{
						pageData.addImageLink(encodedUrl, elementPath, customLinkPosition, altText);
					});

				}
			}
		}
	}

	/**
	 * <area> elements go through addLink like anchors, using their own alt attribute, with a null
	 * alt becoming empty.
	 */
	private void extractAreas()
	{
		List<Element> areas = source.getAllElements("area");
		for (int i = 0; i < areas.size() && isWithinLimit(); i++)
		{
			Element area = areas.get(i);

			String elementPath = getLinkPath(area);
			String customLinkPosition = getCustomLinkPosition(elementPath);
			String altText = area.getAttributeValue("alt");
			if (altText == null) {
				altText = "";
			}

			//Areas tag considered as link tag so links content added to Links table
			addLink(area, elementPath, customLinkPosition, altText);
		}
	}

	/**
	 * Sets the AMP flag from an amp or ⚡ attribute on the first <html> element; without such an
	 * element the flag is left unchanged.
	 */
	private void detectAmp()
	{
		Element htmlElement = source.getFirstElement(HTMLElementName.HTML);
		if (htmlElement != null)
		{
			Attributes attrs = htmlElement.getAttributes();
			if (attrs != null)
			{
				// Find the 'amp' and '⚡' attributes on the html element. Both are valid
				Attribute ampAttr = attrs.get("amp");
				if (ampAttr == null)
				{
					ampAttr = attrs.get("⚡");
				}

				pageData.setAmpHtml(ampAttr != null);
			}
		}
	}

	private void validateAmp()
	{
		if (ContentTypeChecks.isHtml(pageData) && pageData.isAmp())
		{
			AmpHtmlValidationData amp = AmpValidator.validate(pageData.getContent());
			pageData.setAmpHtmlValidationData(amp);
		}
	}

	private void extractIframes()
	{
		List<Element> iframes = source.getAllElements("iframe");
		int limit = iframes.size();

		for (int i = 0; i < limit && isWithinLimit(); i++)
		{

			Element iframe = iframes.get(i);
			String value = iframe.getAttributeValue("src");
			if (value != null)
			{
				resolveUrl(value).ifPresent(encodedUrl ->
				{
					String elementPath = getLinkPath(iframe);
					String customLinkPosition = getCustomLinkPosition(elementPath);
					pageData.addIframeLink(encodedUrl, elementPath, customLinkPosition);
				});

			}
		}
	}

	private void readBaseTag()
	{
		// Only the first <base> element counts; one without href is logged and the current base
		// stays in place.
		Element baseElement = source.getFirstElement("base");
		if (baseElement != null)
		{
			String href = baseElement.getAttributeValue("href");
			if (href != null)
			{
				setBaseUrl(href);
			}
			else
			{
				LOG.debug(() -> "<base> tag on page " + baseUrl.toString()
						+ " does not contain an HREF attribute");
			}
		}
	}

	private void setBaseUrl(String url)
	{
		if (url != null)
		{
			// The base href is itself resolved against the current base, so a relative href works.
			// If the result cannot be built into a URL, the previous base is kept and the problem
			// logged.
			resolveUrl(url).ifPresent(encodedUrl ->
			{
				// Update the base URL for the page
				try
				{
					baseUrl = URLFactory.createURL(encodedUrl.getUrl());
					LOG.debug(() -> "Switching base from '" + pageData.getEncodedUrl()
							+ "' to '" + encodedUrl);
				}
				catch (MalformedURLException e)
				{
					LOG.info(() -> "<base> tag on page '" + baseUrl.toString()
							+ "' is not a valid url, href was '" + url + "')" + e);
				}
			});
		}
		else
		{
			LOG.info("<base> tag on page '{}' is not a valid url, href was '{}')", baseUrl, url);
		}
	}

	private void extractMetaTags()
	{
		for (Element element : source.getAllElements("meta"))
		{
			String name = element.getAttributeValue("name");
			String content = element.getAttributeValue("content");
			String httpEquiv = element.getAttributeValue("http-equiv");

			// Only meta elements with a content attribute reach the handlers; name and http-equiv
			// may still be null.
			if (content != null)
			{
				LOG.debug(() -> "Found meta name='" + name
						+ "' content='" + content + "'");

				String elementPath = getLinkPath(element);
				String customLinkPosition = getCustomLinkPosition(elementPath);
				// anyMatch is used for its short-circuit: handlers are tried in registration
				// order, and none after the first that returns true sees this tag.
				metaHandlers.stream().anyMatch(handler -> handler.matches(name, httpEquiv, content, elementPath, customLinkPosition));
			}
		}
	}

	private void extractHeadLinks()
	{
		// Reads every <link> inside the first <head> element, at any depth, and passes its raw rel
		// value, possibly null, to the handlers; a page without <head> contributes no head links.
		Element headElement = source.getFirstElement("head");
		if (headElement == null)
		{
			return;
		}

		List<Element> links = headElement.getAllElements("link");
		for (int i = 0; i < links.size() && isWithinLimit(); i++)
		{
			Element linkElement = links.get(i);
			String rel = linkElement.getAttributeValue("rel");

			String link = linkElement.getAttributeValue("href");
			if (link != null)
			{
				// Get the link path and custom link position
				resolveUrl(link).ifPresent((resolvedUrl) ->
				{
					String linkPath = getLinkPath(linkElement);
					String customLinkPosition = getCustomLinkPosition(linkPath);

					// Scan link handlers for any that are able to handle this link.
					linkHandlers.stream().anyMatch(handler ->
							handler.handleIfMatches(rel, resolvedUrl, linkElement, linkPath, customLinkPosition));
				});
			}
		}
	}

	private Optional<EncodedUrl> resolveUrl(String linkString)
	{
		// All link resolution in this class goes through here, using the current baseUrl together
		// with the URL rewriting and crawl configs.
		return UrlResolver.resolveLink(linkString, baseUrl, config.getUrlRewritingConfig(), config.getCrawlConfig());
	}

	/**
	 * Returns the whole content value of the first direct <meta http-equiv="content-type"> child
	 * of <head>, e.g. "text/html; charset=utf-8", not just the charset. Nested meta tags are not
	 * examined, and an empty string means none was found.
	 */
	public static String extractCharset(String htmlString)
	{
		String charset = "";

		Source source = new Source(htmlString);
		source.setLogger(JERICHO_LOGGER);

		Element headElement = source.getFirstElement(HTMLElementName.HEAD);
		if (headElement != null)
		{
			List<Element> metaElements = headElement.getChildElements();

			// Check the direct children of the head element for the 'http-equiv' attribute
			for (Element element : metaElements)
			{
				if ("meta".equals(element.getName()))
				{
					String httpEquiv = element.getAttributeValue("http-equiv");
					String contentString = element.getAttributeValue("content");

					if ("content-type".equalsIgnoreCase(httpEquiv) && contentString != null)
					{
						charset = contentString;
						break;
					}
				}
			}
		}

		return charset;
	}

	private void registerMetaHandlers()
	{
		// Fragment meta tags are always recorded
		metaHandlers.add(TagMatcher.forMetaName("fragment", (fragment) ->
		{
			MetaTag tag = new MetaTag("fragment", fragment);
			pageData.addMeta(tag);
		}));

		// Description is also handled when language checks are on; keywords, robots and refresh
		// are each handled only behind their own settings.
		if (config.getLanguageToolConfig().isAnyCheckEnabled() || config.getCrawlConfig().getExtractMetaDescription())
		{
			metaHandlers.add(TagMatcher.forMetaName("description", pageData::addMetaDescription));
		}

		if (config.getCrawlConfig().getExtractMetaKeywords())
		{
			metaHandlers.add(TagMatcher.forMetaName("keywords", pageData::addMetaKeywords));
		}

		if (config.getCrawlConfig().getExtractMetaRobots())
		{
			// Each robots variant records the name it matched, so robot, robots and googlebot
			// values stay apart on the page.
			metaHandlers.add(TagMatcher.forMetaName("robot", (value) -> pageData.addMetaRobots("robot", value)));
			metaHandlers.add(TagMatcher.forMetaName("robots", (value) -> pageData.addMetaRobots("robots", value)));
			metaHandlers.add(TagMatcher.forMetaName("googlebot", (value) -> pageData.addMetaRobots("googlebot", value)));
		}

		if (config.getCrawlConfig().getStoreMetaRefresh() || config.getCrawlConfig().getCrawlMetaRefresh())
		{
			metaHandlers.add(TagMatcher.forHttpEquiv("refresh", (match) ->
			{
				String content = match.content;
				// Empty refresh content is ignored. Otherwise the URL part is resolved, and the
				// refresh is stored with its element path and position only when it resolves.
				if (!content.isEmpty())
				{
					MetaRefresh contentHeader = new MetaRefresh(content);

					resolveUrl(contentHeader.extractUrl()).ifPresent(encodedUrl ->
					{
						contentHeader.setLink(encodedUrl);
						contentHeader.setElementPath(match.elementPath);
						contentHeader.setElementPosition(match.customLinkPosition);
						this.pageData.addMetaRefresh(contentHeader);
					});
				}
			}));
		}
	}

	private void registerLinkHandlers()
	{
		// Canonical, stylesheet and prev/next handlers exist only for HTML pages, while hreflang
		// and amphtml handlers are registered for any content type. Both "prev" and "previous" rel
		// values feed addPrevLink.
		if (ContentTypeChecks.isHtml(pageData))
		{
			if (config.getCrawlConfig().getCrawlCanonicals() || config.getCrawlConfig().getStoreCanonicals())
			{
				linkHandlers.add(new TagHandler("canonical", new CanonicalLinkHandler(this)));
			}

			if (config.getCrawlConfig().getCrawlCSS() || config.getCrawlConfig().getStoreCSS())
			{
				linkHandlers.add(new TagHandler("stylesheet", (url, element, elementPath, customLinkPosition) -> pageData.addStylesheetLink(url, elementPath, customLinkPosition)));
			}

			if (config.getCrawlConfig().getCrawlRelNextPrev() || config.getCrawlConfig().getStoreRelNextPrev())
			{
				linkHandlers.add(new TagHandler("prev", (url, element, path, customLinkPosition) -> pageData.addPrevLink(url, path, customLinkPosition)));
				linkHandlers.add(new TagHandler("previous", (url, element, path, customLinkPosition) -> pageData.addPrevLink(url, path, customLinkPosition)));
				linkHandlers.add(new TagHandler("next", (url, element, path, customLinkPosition) -> pageData.addNextLink(url, path, customLinkPosition)));
			}
		}

		if (config.getCrawlConfig().getCrawlHreflang() || config.getCrawlConfig().getStoreHreflang())
		{
			// <link rel="alternate" hreflang="x"/>
			linkHandlers.add(new TagHandler("alternate", new HreflangHandler(this)));
		}

		if (config.getCrawlConfig().getStoreAmpHtmlLinks() || config.getCrawlConfig().getCrawlAmpHtmlLinks())
		{
			linkHandlers.add(new TagHandler("amphtml", (url, element, elementPath, customLinkPosition) -> pageData.addAmpHtmlLink(url, elementPath, customLinkPosition)));
		}
	}

	private void extractForms()
	{
		if (config.getCrawlConfig().getExtractForms())
		{
			HtmlFormCollection htmlFormCollection = new HtmlFormCollection();
			List<Element> forms = source.getAllElements("form");
			for (Element form : forms)
			{
				String action = form.getAttributeValue("action");
				// One entry per form: an action that does not resolve is recorded as
				// EncodedUrl.EMPTY, so the collection count matches the form count.
				htmlFormCollection.addHtmlForm(resolveUrl(action).orElse(EncodedUrl.EMPTY));
			}
			pageData.setHtmlFormCollection(htmlFormCollection);
		}
	}

	private String getLinkPath(Element element)
	{
		String linkPath = "";
		// The XPath from the html root is built only when custom link positions are enabled;
		// otherwise the path stays empty.
		if (config.getCustomLinkPositionConfig().isEnabled())
		{
			linkPath = LinkPath.buildPath(element, HTMLElementName.HTML).toXPath();
		}
		return linkPath;
	}

	/**
	 * Returns the name of the first definition, in config order, whose search config is valid and
	 * whose term occurs in the path. With definitions nav then footer, a path containing both
	 * terms gets nav. The result is empty when the feature is off or nothing matches.
	 */
	private String getCustomLinkPosition(String linkPath)
	{
		String customLinkPosition = "";
		SpiderCustomLinkPositionConfig extractors = config.getCustomLinkPositionConfig();
		if (extractors.isEnabled())
		{
			int size = extractors.getDefinitionCount();
			for (int i = 0; i < size; i++)
			{
				CustomLinkPositionInfo positionInfo = extractors.getDefinition(i);
				if (positionInfo.getSearchConfig().isValid())
				{
					if (linkPath.contains(positionInfo.getSearchTerm()))
					{
						customLinkPosition = positionInfo.getName();
						break;
					}
				}
			}
		}
		return customLinkPosition;
	}

	private void checkBookmark()
	{
		// Checks the fragment of the page's own URL: a matching element id, or else an <a name>
		// equal ignoring case, marks the bookmark valid, and anything else marks it invalid.
		// Absent or blank fragments leave the flag unset, and URL parse failures are only logged.
		if (config.getCrawlConfig().getCrawlFragmentIdentifiers())
		{
			try
			{
				Optional<String> fragment = Optional.ofNullable(
						URLUtil.urlStringToUri(pageData.getEncodedUrl()).getFragment());

				fragment.ifPresent((fragmentValue) ->
				{
					// Records whether the fragment is a valid bookmark on the page
					if (!fragmentValue.isBlank())
					{
						boolean valid = false;

						// First case - an element with a matching id
						if (source.getElementById(fragmentValue) != null)
						{
							valid = true;
						}
						else
						{
							// Second case - an <a name="..."> anchor with a matching name
							List<StartTag> allAnchors = source.getAllStartTags(HTMLElementName.A);
							if (allAnchors.stream().anyMatch(anchor -> fragmentValue.equalsIgnoreCase(anchor.getAttributeValue("name"))))
							{
								valid = true;
							}
						}

						this.pageData.setValidBookmark(valid);
					}
				});
			}
			catch (UnsupportedEncodingException | MalformedURLException | URISyntaxException e)
			{
				LOG.error(() -> "Failed to set bookmark data for URL " + this.pageData.getDisplayUrl(), e);
			}
		}
	}
}
