/*
 * Parses one fetched page's HTML with Jericho and fills a ParseResult with titles, headings, meta
 * values, forms, word count, encoded page text, text ratio, and every link or resource it finds.
 * The constructor sets the starting base URL and builds meta and link-tag handlers from the
 * settings. parse() then runs the extraction steps in a fixed order. The base href is applied
 * first because every later URL is resolved against the result's current base URL. Link-producing
 * steps share one cap: before each element they check how many links the result already holds
 * against the configured maximum.
 */
package uk.co.mivotor.seospider.htmlreader;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Stream;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Attributes;
import net.htmlparser.jericho.Config;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.StartTag;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.config.SpiderCustomLinkPositionConfig;
import seo.spider.url.UrlResolver;
import seo.spider.spider.CrawlContext;
import seo.spider.util.SpiderUtils;

import uk.co.mivotor.db.utils.ByteArray;
import uk.co.mivotor.seospider.content.ContentEncoder;
import uk.co.mivotor.seospider.data.AmpResourceBuilder;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.FatLink.RelAttribute;
import uk.co.mivotor.seospider.data.FlashResourceBuilder;
import uk.co.mivotor.seospider.data.HyperLink;
import uk.co.mivotor.seospider.data.HyperLinkBuilder;
import uk.co.mivotor.seospider.data.IframeResourceBuilder;
import uk.co.mivotor.seospider.data.ImageResource;
import uk.co.mivotor.seospider.data.ImageResourceBuilder;
import uk.co.mivotor.seospider.data.LinkScope;
import uk.co.mivotor.seospider.data.NextLinkBuilder;
import uk.co.mivotor.seospider.data.PageResource;
import uk.co.mivotor.seospider.data.PrevLinkBuilder;
import uk.co.mivotor.seospider.data.RefreshInfo;
import uk.co.mivotor.seospider.data.ScriptResourceBuilder;
import uk.co.mivotor.seospider.data.StylesheetResourceBuilder;
import uk.co.mivotor.seospider.data.forms.HtmlFormCollection;
import uk.co.mivotor.seospider.linkpath.CustomLinkPositionInfo;
import uk.co.mivotor.seospider.linkpath.LinkPathResolver;
import uk.co.mivotor.utils.urlutil.URLFactory;
import uk.co.mivotor.utils.urlutil.URLUtil;

/**
 * Parses a page's HTML and collects its links, resources and page elements.
 */
public class HTMLReader {

  /**
   * Shared by the nested exception and by handlers in the same package, so it is not private.
   */
  static final Logger LOG = LogManager.getLogger(HTMLReader.class.getName());

  /**
   * The page's own address, used as the fromUrl of every link and resource built here and as the
   * source of the fragment checked for bookmarks.
   */
  final String pageUrl;

  private final String charset;

  /**
   * Package-visible because the canonical and alternate handlers receive this reader and write
   * their findings into the same result.
   */
  final ParseResult result;

  private final ParserSettings settings;

  private final CrawlContext spider;

  /**
   * Tried in registration order for each link tag in the head; a tag is handled by the first
   * handler that returns true.
   */
  private final List<LinkHandler> linkHandlers;

  /**
   * Tried in registration order for each meta tag that has content; stops at the first handler
   * that returns true.
   */
  private final List<MetaHandler> metaHandlers;

  static {
    // These Jericho settings are static, so they apply to all Jericho parsing in the JVM once this
    // class loads. Non-breaking spaces stay as the NBSP character, which the word-count split
    // treats as a separator.
    Config.ConvertNonBreakingSpaces = false;
    // With -1 as the limit, unterminated character references are not decoded, neither outside
    // nor, on the next line, inside attribute values.
    Config.CurrentCompatibilityMode.setUnterminatedCharacterEntityReferenceMaxCodePoint(false, -1);
    Config.CurrentCompatibilityMode.setUnterminatedCharacterEntityReferenceMaxCodePoint(true, -1);
  }

  public HTMLReader(String pageUrl, URL contentTypeUrl, String charset, CrawlContext spider,
      ParserSettings settings) {
    this.linkHandlers = new ArrayList<>();
    this.metaHandlers = new ArrayList<>();
    this.result = new ParseResult();
    this.pageUrl = pageUrl;
    this.charset = charset;
    this.settings = settings;
    // The content-type URL is the starting base; extractBaseHref may replace it before any other
    // URL is resolved.
    this.result.setBaseUrl(contentTypeUrl);
    this.spider = spider;
    // Registration reads settings and result, so it must come after those fields are assigned.
    registerMetaHandlers();
    registerLinkHandlers();
  }

  /**
   * Only a failure to build the Jericho source is caught here; it leaves the result with a parse
   * error and whatever was set before. Other runtime exceptions propagate to the caller.
   */
  public ParseResult parse() {
    try {
      parseDocument();
    } catch (HtmlReadException e) {
      result.setParseError("Failed to parse HTML");
      LOG.error(() -> "Failed to parse url " + pageUrl, e);
    }
    return result;
  }

  private void parseDocument() throws HtmlReadException {
    // Everything below reads the source from the result, so an absent source aborts the whole
    // parse with HtmlReadException.
    result.setSource(SpiderUtils.createSource(settings.getContent(), charset)
        .orElseThrow(HtmlReadException::new));
    // Runs first because resolveUrl uses the result's base URL. Bookmark checking runs next and,
    // like the base, does not depend on the parseHtml setting.
    extractBaseHref();
    checkBookmark();
    if (settings.isParseHtml()) {
      // AMP detection must precede extractElements, because extractImages reads the AMP flag to
      // decide whether amp-img tags are collected.
      checkAmp();
      extractTitles();
      extractHeadings(1);
      extractHeadings(2);
      extractMeta();
      extractElements();
      extractForms();
      // The value is the page text from the included and excluded content areas, not a charset
      // name. It feeds both the word count and the stored copy.
      final String detectedCharset = detectCharset();
      countWords(detectedCharset);
      storeCompressedHtml(detectedCharset);
      calculateTextRatio();
    }

    // Link tags are extracted even when HTML parsing is disabled
    if (isUnderLimit()) {
      // Runs last, so anchors and other body resources use up the link cap before head link tags
      // are considered.
      extractLinkTags();
    }
  }

  /**
   * Returns an empty string when no text can be extracted, which yields a word count of zero and
   * an encoded empty string.
   */
  private String detectCharset() {
    return SpiderUtils.extractPageText(charset, settings.getContent(), settings.getContentConfig().getIncludedAreas(),
            settings.getContentConfig().getExcludedAreas()).orElse("");
  }

  private void countWords(String detectedCharset) {
    if (settings.isCountWords()) {
      // The character class splits on whitespace, the pipe character and NBSP. For example "a
      // b|c" gives "a", "", "b", "c"; the empty token is dropped, so the count is 3.
      final int wordsCount = Stream.of(
          detectedCharset
              .split("[\\s|\\u00A0]"))
          .filter(x -> !x.isEmpty())
          .mapToInt(word -> 1).sum();
      result.setWordCount(wordsCount);
    }
  }

  private void storeCompressedHtml(String detectedCharset) {
    if (settings.isStoreHtml()) {
      // Encodes the extracted text, keyed with the page URL, rather than the raw HTML source.
      final ByteArray compressed = new ByteArray(ContentEncoder.encode(detectedCharset, pageUrl));
      result.setHtml(compressed);
    }
  }

  private void calculateTextRatio() {
    if (settings.isCalculateTextRatio()) {
      final Source source = result.getSource();
      final String sourceText = SpiderUtils.getVisibleText(source).toString();
      final int textLength = sourceText.length();
      final int sourceLength = source.length();
      // A percentage of visible characters over total source characters. For example 250 visible
      // characters in a 1000-character source give 25.0. An empty source gives 0 instead of
      // dividing by zero.
      final float ratio = (sourceLength != 0) ? (float) textLength / sourceLength * 100 : 0;
      result.setTextRatio(ratio);
    }
  }

  private void extractElements() {
    // Each extractor is skipped once the cap is reached, and each one also rechecks the cap per
    // element.
    if (isUnderLimit()) {
      extractAnchors();
    }
    if (isUnderLimit() && settings.isCheckFlash()) {
      extractEmbeds();
    }
    if (isUnderLimit() && settings.isCheckJavaScript()) {
      extractScripts();
    }
    if (isUnderLimit() && settings.isCheckImages()) {
      extractImages();
    }
    if (isUnderLimit()) {
      extractAreas();
    }
    if (isUnderLimit() && settings.isCheckIframes()) {
      extractIframes();
    }
  }

  /**
   * The result's link list holds hyperlinks and every resource type, so all of them count toward
   * the one cap. With a maximum of 100 and 99 entries, one more element is processed; with a
   * maximum of 0, nothing is.
   */
  private boolean isUnderLimit() {
    // Only check the limit of existing links
    return result.getLinks().count() < settings.getMaxLinks();
  }

  private void extractTitles() {
    // Either setting enables titles. The text of every title element is kept, so a page can yield
    // several.
    if (settings.isExtractPageDetails() || settings.isExtractTitles()) {
      for (Element opeElement : result.getSource().getAllElements("title")) {
        result.getTitles().add(opeElement.getTextExtractor().toString());
      }
    }
  }

  // Get the alt text directly related to the img element.
  private String getImgAlt(Element element) {
    String imageAltText = null;

    // Returns null both for non-img elements and for an img without alt, so the search in
    // findAltText continues.
    if (element.getStartTag().getName().equals("img")) {
      imageAltText = element.getStartTag().getAttributeValue("alt");
    }

    return imageAltText;
  }

  // Navigates the DOM searching for an img element using the start element to traverse.
  private String findAltText(Element startElement, int level) {
    // A depth-first search: the element itself, then each child in order, returning the first img
    // alt found. Depth runs from 0 to 10 inclusive, so img tags nested deeper than eleven levels
    // are not seen.
    Optional<String> imageAltText = Optional.ofNullable(getImgAlt(startElement));

    if (imageAltText.isEmpty() && level <= 10) {
      imageAltText = startElement.getChildElements().stream()
          .map(child -> findAltText(child, level + 1))
          .filter(Objects::nonNull)
          .findFirst();
    }

    return imageAltText.orElse(null);
  }

  private String getAltTextOrEmpty(Element element) {
    // An anchor wrapping an image gets that image's alt, for example an alt of "Logo" on an img
    // inside an a tag. Anchors without one get "".
    final String text = findAltText(element, 0);
    if (text != null) {
      return text;
    }
    return "";
  }

  private void extractAnchors() {
    final List<Element> elements = result.getSource().getAllElements("a");
    // The cap is checked per anchor, so at most one link is added after the last check.
    for (int i = 0; i < elements.size() && isUnderLimit(); i++) {
      Element e = elements.get(i);
      String linkPath = getLinkPath(e);
      // addLink does not check the cap itself; callers rely on their loop conditions.
      addLink(e, linkPath, getCustomLinkPosition(linkPath), getAltTextOrEmpty(e));
    }
  }

  private void addLink(Element e, String linkPath, String customLinkPosition, String altText) {
    String href = e.getAttributeValue("href");
    String rel = e.getAttributeValue("rel");
    String target = e.getAttributeValue("target");
    String anchor = e.getTextExtractor().toString();
    // When the href is missing or cannot be resolved, the optional is empty and no link is
    // recorded.
    resolveUrl(href).ifPresent(encodedUrl -> {
          // Rel flags are substring matches on the lowercased value. For example, rel="NoFollow
          // noopener" sets nofollow and noopener and leaves ugc, sponsored and noreferrer false.
          boolean relNofollow = hasRelValue(rel, RelAttribute.NOFOLLOW);
          boolean relUgc = hasRelValue(rel, RelAttribute.UGC);
          boolean relSponsored = hasRelValue(rel, RelAttribute.SPONSORED);
          boolean noopener = hasRelValue(rel, RelAttribute.NOOPENER);
          boolean noreferrer = hasRelValue(rel, RelAttribute.NOREFERRER);
          String target1 = Objects.requireNonNullElse(target, "");
          final String anchor1 = Objects.requireNonNullElse(anchor, "");
          // The crawl context decides scope, so the same href can be internal or external
          // depending on the crawl's settings.
          final boolean internal = spider.isInternal(encodedUrl.getUrl());
          // Anchor and area links are built only when hyperlinks are stored or crawled; otherwise
          // resolution still happens but nothing is added.
          if (settings.isStoreHyperlinks() || settings.isCrawlHyperlinks()) {
            HyperLink link = new HyperLinkBuilder()
                .scope(internal ? LinkScope.INTERNAL : LinkScope.EXTERNAL)
                .fromUrl(pageUrl)
                .toUrl(encodedUrl.getUrl())
                .linkPath(linkPath)
                .encoded(encodedUrl.getEncoded())
                .linkPosition(customLinkPosition)
                .anchorText(anchor1)
                .nofollow(relNofollow)
                .ugc(relUgc)
                .sponsored(relSponsored)
                .target(target1)
                .noopener(noopener)
                .noreferrer(noreferrer)
                .altText(altText)
                .build();
            result.getLinks().add(link);
          }
        }
    );
  }

  private static boolean hasRelValue(String relValue, RelAttribute attr) {
    return relValue != null && relValue.toLowerCase().contains(attr.getValue());
  }

  private void extractHeadings(int h) {
    String tagName = "h" + h;
    // All matching elements are walked even when the flag for this level is off; only the add is
    // gated. Levels other than 1 or 2 add nothing.
    for (Element element : result.getSource().getAllElements(tagName)) {
      if (h == 1 && settings.isExtractH1()) {
        result.getH1s().add(element.getTextExtractor().toString());
      } else if (h == 2 && settings.isExtractH2()) {
        result.getH2s().add(element.getTextExtractor().toString());
      }
    }
  }

  private void extractEmbeds() {
    final List<Element> params = result.getSource().getAllElements("param");
    for (int i = 0; i < params.size() && isUnderLimit(); i++) {
      Element param = params.get(i);
      String name = param.getAttributeValue("name");
      String value = param.getAttributeValue("value");
      // A param is treated as a Flash reference only when its name is "movie" in any case and it
      // has a value.
      if ("movie".equalsIgnoreCase(name) && value != null) {
        resolveUrl(value).ifPresent(encodedUrl -> {
          var path = getLinkPath(param);
          var position = getCustomLinkPosition(path);
          var resource = new FlashResourceBuilder()
              .fromUrl(pageUrl)
              .toUrl(encodedUrl.getUrl())
              .encoded(encodedUrl.getEncoded())
              .linkPath(path)
              .linkPosition(position)
              .build();
          result.getLinks().add(resource);
        });
      }
    }
    // Embed tags are scanned separately and the cap is checked again, so params can use up the cap
    // before any embed is read.
    final List<Element> embeds = result.getSource().getAllElements("embed");
    for (int i = 0; i < embeds.size() && isUnderLimit(); i++) {
      Element embed = embeds.get(i);
      String src = embed.getAttributeValue("src");
      if (src != null) {
        resolveUrl(src).ifPresent(encodedUrl -> {
          var path = getLinkPath(embed);
          var position = getCustomLinkPosition(path);
          var resource = new FlashResourceBuilder()
              .fromUrl(pageUrl)
              .toUrl(encodedUrl.getUrl())
              .encoded(encodedUrl.getEncoded())
              .linkPath(path)
              .linkPosition(position)
              .build();
          result.getLinks().add(resource);
        });
      }
    }
  }

  private void extractScripts() {
    final List<Element> scripts = result.getSource().getAllElements("script");
    // Inline scripts without src are skipped; only external script URLs become resources.
    for (int i = 0; i < scripts.size() && isUnderLimit(); i++) {
      Element script = scripts.get(i);
      String src = script.getAttributeValue("src");
      if (src != null) {
        resolveUrl(src).ifPresent(encodedUrl -> {
          var path = getLinkPath(script);
          var position = getCustomLinkPosition(path);
          var resource = new ScriptResourceBuilder()
              .fromUrl(pageUrl)
              .toUrl(encodedUrl.getUrl())
              .encoded(encodedUrl.getEncoded())
              .linkPath(path)
              .linkPosition(position)
              .build();
          result.getLinks().add(resource);
        });
      }
    }
  }

  private void extractImages() {
    // Plain img tags come first, then picture sources when srcset checking is on, then amp-img
    // only on pages checkAmp flagged.
    extractImageTags("img");
    if (settings.isCheckSrcset()) {
      extractPictures();
    }
    if (result.isAmp()) {
      extractImageTags("amp-img");
    }
  }

  private void extractPictures() {
    final List<Element> elements = result.getSource().getAllElements("picture");
    for (int i = 0; i < elements.size() && isUnderLimit(); i++) {
      String pictureAltText = "";
      final Element element = elements.get(i);
      final List<ImageResource> images = new ArrayList<>();
      // Only direct children are read. Source children supply srcset candidates. The img child
      // only supplies alt text; its own src is picked up by the img pass.
      for (final Element child : element.getChildElements()) {
        if (child.getName().equalsIgnoreCase("source")) {
          images.addAll(createSrcsetImages(child, ""));
        } else if (child.getName().equalsIgnoreCase("img")) {
          final String altText = child.getAttributeValue("alt");
          if (altText != null) {
            // The last img child with an alt wins, and that text is applied to every source image
            // of this picture.
            pictureAltText = altText;
          }
        }
      }
      for (final ImageResource image : images) { // Set same alt text in all images
        image.setAltText(pictureAltText);
        // addResource rechecks the cap, so a picture with many candidates can be cut off part way.
        addResource(image);
      }
    }
  }

  private void addResource(PageResource resource) {
    if (isUnderLimit()) {
      result.getLinks().add(resource);
    }
  }

  /**
   * Extracts images, including their srcset candidates, from the elements with the given tag name.
   * 
   * @param tagName tag name to capture.
   */
  private void extractImageTags(final String tagName) {
    final List<Element> imgs = result.getSource().getAllElements(tagName);
    for (int i = 0; i < imgs.size() && isUnderLimit(); i++) {
      Element img = imgs.get(i);
      String alt = img.getAttributeValue("alt");
      // Added without a second cap check, since the loop condition just passed.
      createImage(img, alt).ifPresent(resource -> result.getLinks().add(resource));
      if (isUnderLimit() && settings.isCheckSrcset()) { // srcset attibute.
        // The img's alt is shared by all its srcset candidates. Each candidate is capped on add,
        // because the list is built first.
        createSrcsetImages(img, alt).forEach(this::addResource);
      }
    }
  }

  /**
   * Empty when src is missing or cannot be resolved.
   */
  private Optional<ImageResource> createImage(final Element element, final String altText) {
    ImageResource imageResource = null;
    String src = element.getAttributeValue("src");
    if (src != null) {
      final Optional<EncodedUrl> url = resolveUrl(src);
      if (url.isPresent()) {
        var path = getLinkPath(element);
        var position = getCustomLinkPosition(path);
        imageResource = new ImageResourceBuilder()
            .fromUrl(pageUrl)
            .toUrl(url.get().getUrl())
            .encoded(url.get().getEncoded())
            .linkPath(path)
            .linkPosition(position)
            .altText(altText)
            .build();
      }
    }
    return Optional.ofNullable(imageResource);
  }

  private List<ImageResource> createSrcsetImages(final Element element, final String altText) {
    final List<ImageResource> images = new ArrayList<>();
    String srcset = element.getAttributeValue("srcset");
    if (srcset != null) {
      var path = getLinkPath(element);
      // Candidates are split on a comma followed by whitespace, then the descriptor after the
      // first space is dropped. For example "a.jpg 1x, b.jpg 2x" gives "a.jpg" and "b.jpg".
      String[] src = srcset.split(",\\s");
      // The cap is read while building, but nothing is added to the result here, so the check only
      // stops further candidates when the cap was already reached.
      for (int i = 0; i < src.length && isUnderLimit(); i++) {
        final String candidate = src[i].trim();
        final String url = candidate.split(" ")[0]; // Remove possible pixel density
        if (!url.isEmpty()) {
          // All candidates share the element's link path, so they also share its custom position.
          var position = getCustomLinkPosition(path);
          resolveUrl(url).ifPresent(encodedUrl -> images.add(
              new ImageResourceBuilder()
                  .fromUrl(pageUrl)
                  .toUrl(encodedUrl.getUrl())
                  .encoded(encodedUrl.getEncoded())
                  .linkPath(path)
                  .linkPosition(position)
                  .altText(altText)
                  .build()));
        }
      }
    }
    return images;
  }

  private void extractAreas() {
    final List<Element> areas = result.getSource().getAllElements("area");
    for (int i = 0; i < areas.size() && isUnderLimit(); i++) {
      Element area = areas.get(i);
      String linkPath = getLinkPath(area);
      String altText = area.getAttributeValue("alt");
      // Areas with an href are recorded like anchors, using their own alt attribute or "".
      addLink(area, linkPath, getCustomLinkPosition(linkPath),
          altText == null ? "" : altText);
    }
  }

  private void checkAmp() {
    // Only the first html element is examined. When it or its attributes are absent, the AMP flag
    // is not set at all.
    final Element element = result.getSource().getFirstElement("html");
    if (element != null) {
      Attributes attributes = element.getAttributes();
      if (attributes != null) {
        boolean ampResult;
        Attribute attr = attributes.get("amp");
        // The page counts as AMP when the html tag has either the amp attribute or the alternative
        // attribute name on the next line; its value is ignored.
        if (attr == null) {
          attr = attributes.get("\u26a1");
        }
        ampResult = attr != null;
        result.setAmp(ampResult);
      }
    }
  }

  private void extractIframes() {
    final List<Element> iframes = result.getSource().getAllElements("iframe");
    for (int i = 0; i < iframes.size() && isUnderLimit(); i++) {
      Element iframe = iframes.get(i);
      String src = iframe.getAttributeValue("src");
      if (src != null) {
        resolveUrl(src).ifPresent(encodedUrl -> {
          var path = getLinkPath(iframe);
          var position = getCustomLinkPosition(path);
          var resource = new IframeResourceBuilder()
              .fromUrl(pageUrl)
              .toUrl(encodedUrl.getUrl())
              .encoded(encodedUrl.getEncoded())
              .linkPath(path)
              .linkPosition(position)
              .build();
          result.getLinks().add(resource);
        });
      }
    }
  }

  private void extractBaseHref() {
    // Only the first base element is used.
    final Element element = result.getSource().getFirstElement("base");
    if (element != null) {
      final String href = element.getAttributeValue("href");
      if (href != null) {
        applyBase(href);
      } else {
        LOG.debug(
            () -> "<base> tag on page " + result.getBaseUrl().toString() + " does not contain an HREF attribute");
      }
    }
  }

  private void applyBase(String href) {
    if (href != null) {
      // The href is resolved against the current base, the content-type URL at this point. An
      // unresolvable href leaves the base unchanged without logging.
      resolveUrl(href).ifPresent(encodedUrl -> {
        try {
          // A resolved URL that is still not a valid java.net.URL is logged and the previous base
          // is kept.
          result.setBaseUrl(URLFactory.createURL(encodedUrl.getUrl()));
          LOG.debug(() -> "Switching base from '" + pageUrl + "' to '" + encodedUrl);
        } catch (MalformedURLException e) {
          LOG.info(() -> "<base> tag on page '" + result.getBaseUrl().toString() +
              "' is not a valid url, href was '" + href + "')" + e);
        }
      });
    } else {
      LOG.info("<base> tag on page '{}' is not a valid url, href was '{}')", result.getBaseUrl(), href);
    }
  }

  /**
   * Passes every meta tag that has a content attribute to the registered meta handlers.
   */
  private void extractMeta() {
    final List<Element> meta = result.getSource().getAllElements("meta");
    for (Element element : meta) {
      final String name = element.getAttributeValue("name");
      final String content = element.getAttributeValue("content");
      final String httpEquiv = element.getAttributeValue("http-equiv");
      // Meta tags without content are skipped, even when they have a name or http-equiv.
      if (content != null) {
        LOG.debug(() -> "Found meta name='" + name + "' content='" + content + "'");
        final String linkPath = getLinkPath(element);
        final String customLinkPosition = getCustomLinkPosition(linkPath);
        // anyMatch is used only for its short-circuit: handlers run in order until one returns
        // true. The content is trimmed before any handler sees it.
        metaHandlers.stream()
            .anyMatch(metaHandler -> metaHandler.handle(name, httpEquiv, content.trim(), linkPath,
                customLinkPosition));
      }
    }
  }

  /**
   * Extract link tags from the page.
   * Example: <link rel="prev" href="link">
   * 
   */
  private void extractLinkTags() {
    // Only link tags inside the first head element are read; link tags elsewhere in the page are
    // ignored.
    final Element head = result.getSource().getFirstElement("head");
    if (head != null) {
      final List<Element> links = head.getAllElements("link");
      for (int i = 0; i < links.size() && isUnderLimit(); i++) {
        Element element = links.get(i);
        String rel = element.getAttributeValue("rel");
        String href = element.getAttributeValue("href");
        if (href != null) {
          resolveUrl(href).ifPresent(encodedUrl -> {
            final String linkPath = getLinkPath(element);
            final String customLinkPosition = getCustomLinkPosition(linkPath);
            // The rel value is passed unchanged, and may be null. The first handler that claims it
            // wins, so registration order sets priority.
            linkHandlers.stream()
                .anyMatch(linkHandler -> linkHandler.handle(rel, encodedUrl, element, linkPath,
                    customLinkPosition));

          });

        }
      }
    }
  }

  /**
   * Every URL in this class goes through here. The page content and the bookmark flag are passed
   * along too, and an empty optional means the URL is skipped by the caller.
   */
  private Optional<EncodedUrl> resolveUrl(String url) {
    return UrlResolver.resolve(url, result.getBaseUrl(), settings.getUrlConfig(), settings.getContent(),
        settings.isCheckBookmarks());
  }

  private void registerMetaHandlers() {
    // The fragment handler is always registered, whatever the settings.
    metaHandlers.add(MetaHandler.forName("fragment", result::setFragment));
    if (settings.isExtractPageDetails() || settings.isExtractDescriptions()) {
      metaHandlers.add(MetaHandler.forName("description", result::setDescription));
    }
    if (settings.isExtractKeywords()) {
      metaHandlers.add(MetaHandler.forName("keywords", result::setKeywords));
    }
    if (settings.isExtractRobots()) {
      // The three robots-style names are kept as separate directives, each tagged with the name it
      // came from.
      metaHandlers.add(MetaHandler.forName("robot", v -> result.addRobotsDirective("robot", v)));
      metaHandlers.add(MetaHandler.forName("robots", v -> result.addRobotsDirective("robots", v)));
      metaHandlers.add(MetaHandler.forName("googlebot", v -> result.addRobotsDirective("googlebot", v)));
    }
    if (settings.isExtractRefresh()) {
      metaHandlers.add(MetaHandler.forHttpEquiv("refresh", mv -> {
        String value = mv.content;
        // An empty refresh content is ignored. Otherwise the refresh is stored only when its
        // parsed URL resolves, and a later refresh tag replaces an earlier one.
        if (!value.isEmpty()) {
          final RefreshInfo refreshInfo = new RefreshInfo(value);
          resolveUrl(refreshInfo.getUrl()).ifPresent(encodedUrl -> {
            refreshInfo.setEncodedUrl(encodedUrl);
            refreshInfo.setLinkPath(mv.linkPath);
            refreshInfo.setLinkPosition(mv.linkPosition);
            result.setMetaRefresh(refreshInfo);
          });
        }
      }));
    }
  }

  private void registerLinkHandlers() {
    // Canonical, stylesheet and pagination handlers exist only when HTML parsing is on. Alternate
    // and amphtml handlers below are registered regardless, so link tags can still be recorded
    // when parsing is off.
    if (settings.isParseHtml()) {
      if (settings.isExtractCanonicals()) {
        linkHandlers.add(new LinkHandler("canonical", new CanonicalHandler(this)));
      }
      if (settings.isCheckStylesheets()) {
        linkHandlers.add(new LinkHandler("stylesheet",
            (u, e, p, poition) -> {
              var stylesheetResource = new StylesheetResourceBuilder()
                  .fromUrl(pageUrl)
                  .toUrl(u.getUrl())
                  .encoded(u.getEncoded())
                  .linkPath(p)
                  .linkPosition(poition)
                  .build();
              result.getLinks().add(stylesheetResource);
            }));
      }

      if (settings.isExtractPagination()) {
        linkHandlers.add(new LinkHandler("prev",
            (u, e, p, poition) -> {
              var prevLink = new PrevLinkBuilder()
                  .fromUrl(pageUrl)
                  .toUrl(u.getUrl())
                  .encoded(u.getEncoded())
                  .linkPath(p)
                  .linkPosition(poition)
                  .build();
              result.getLinks().add(prevLink);
            }));
        // "prev" and "previous" both produce the same kind of previous-page link.
        linkHandlers.add(new LinkHandler("previous",
            (u, e, p, poition) -> {
              var prevLink = new PrevLinkBuilder()
                  .fromUrl(pageUrl)
                  .toUrl(u.getUrl())
                  .encoded(u.getEncoded())
                  .linkPath(p)
                  .linkPosition(poition)
                  .build();
              result.getLinks().add(prevLink);
            }));
        linkHandlers.add(new LinkHandler("next",
            (u, e, p, poition) -> {
              var nextLink = new NextLinkBuilder()
                  .fromUrl(pageUrl)
                  .toUrl(u.getUrl())
                  .encoded(u.getEncoded())
                  .linkPath(p)
                  .linkPosition(poition)
                  .build();
              result.getLinks().add(nextLink);
            }));
      }
    }
    if (settings.isExtractAlternates()) {
      linkHandlers.add(new LinkHandler("alternate", new AlternateHandler(this)));
    }
    if (settings.isExtractAmp()) {
      linkHandlers.add(new LinkHandler("amphtml",
          (u, e, p, poition) -> {
            var ampResource = new AmpResourceBuilder()
                .fromUrl(pageUrl)
                .toUrl(u.getUrl())
                .encoded(u.getEncoded())
                .linkPath(p)
                .linkPosition(poition)
                .build();
            result.getLinks().add(ampResource);
          }));
    }
  }

  private void extractForms() {
    if (settings.isExtractForms()) {
      final var collection = new HtmlFormCollection();
      final List<Element> forms = result.getSource().getAllElements("form");
      for (Element element : forms) {
        // Each form adds exactly one entry. An action that cannot be resolved becomes
        // EncodedUrl.EMPTY, so form order and count are kept.
        collection
            .addHtmlForm(resolveUrl(element.getAttributeValue("action")).orElse(EncodedUrl.EMPTY));
      }
      result.setForms(collection);
    }
  }

  /**
   * Returns "" when custom link positions are disabled, so no path is computed for any element.
   */
  private String getLinkPath(Element e) {
    String linkPath = "";
    if (settings.getCustomLinkPositionConfig().isEnabled()) {
      linkPath = LinkPathResolver.resolve(e, "html").getPath();
    }
    return linkPath;
  }


  /**
   * The first enabled rule whose substring occurs in the path supplies the name. For example, with
   * rules named "Nav" and "Footer" checked in that order, a path containing only the footer
   * substring gives "Footer". No match, or a disabled config, gives "".
   */
  private String getCustomLinkPosition(String linkPath) {
    String customLinkPositionResult = "";
    SpiderCustomLinkPositionConfig spiderCustomLinkPositionConfig = settings.getCustomLinkPositionConfig();
    if (spiderCustomLinkPositionConfig.isEnabled()) {
      for (int i = 0; i < spiderCustomLinkPositionConfig.size(); i++) {
        CustomLinkPositionInfo customLinkPositionInfo = spiderCustomLinkPositionConfig.get(i);
        if (customLinkPositionInfo.getStatus().isEnabled() && linkPath.contains(
            customLinkPositionInfo.getSubstring())) {
          return customLinkPositionInfo.getName();
        }
      }
    }
    return customLinkPositionResult;
  }

  private void checkBookmark() {
    if (settings.isCheckBookmarks()) {
      try {
        // Only page URLs with a non-blank fragment are checked. A page URL ending in #faq is found
        // if some element has id "faq", or else if an anchor's name equals "faq" ignoring case.
        final URI uri = URLUtil.urlStringToUri(pageUrl);
        Optional.ofNullable(uri.getFragment()).ifPresent(reference -> {
          if (!reference.isBlank()) {
            boolean bookmark = false;
            if (result.getSource().getElementById(reference) != null) {
              bookmark = true;
            } else {
              final List<StartTag> links = result.getSource().getAllStartTags("a");
              bookmark = links.stream()
                  .anyMatch(element -> reference.equalsIgnoreCase(element.getAttributeValue("name")));
            }
            result.setBookmarkFound(bookmark);
          }
        });

      } catch (UnsupportedEncodingException | MalformedURLException | URISyntaxException e) {
        LOG.error(() -> "Failed to set bookmark data for URL " + pageUrl, e);
      }
    }
  }


  /**
   * Thrown only when the Jericho source cannot be created; parse() turns it into a parse error on
   * the result.
   */
  static class HtmlReadException extends Exception {

    private static final long serialVersionUID = 1L;

    public HtmlReadException() {
      super("Html read exception");
    }
  }
}
