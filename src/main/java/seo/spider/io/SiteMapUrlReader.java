/*
 * Pulls sitemap url entries out of an XML stream, one per readNext call. It uses a StAX reader
 * that is created on the first call and kept across calls. Each call handles events until the end
 * tag of a url element begun in that call. It builds a SiteMapUrl from the loc text, the image loc
 * text and the alternate link attributes. An element-name stack, also kept across calls, lets the
 * handlers check the current element and its parent. close releases both the XML reader and the
 * underlying stream.
 */
package seo.spider.io;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.LinkedList;
import java.util.Optional;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.sitemap.SiteMapSource;
import seo.spider.sitemap.XmlStreamReaders;
import uk.co.mivotor.seospider.data.EncodedUrl;
import uk.co.mivotor.seospider.data.HreflangSitemapLink;
import uk.co.mivotor.seospider.data.LinkPathType;

/**
 * Reads URLs within site maps one at a time using XMLStreamReader.
 */
public class SiteMapUrlReader implements SiteMapSource<SiteMapUrl> {
  private static final Logger logger = LogManager.getLogger(SiteMapUrlReader.class);

  /**
   * Lower-cased local names of the open elements, innermost last. Start tags push and end tags
   * pop, so the stack stays balanced across readNext calls.
   */
  private final LinkedList<String> elementStack = new LinkedList<>();

  private final InputStream stream;
  private final Charset charset;
  /**
   * Null until the first readNext and again after close; openStream creates it.
   */
  private XMLStreamReader xmlReader;

  public SiteMapUrlReader(InputStream inputStream) {
    this(inputStream, null);
  }

  public SiteMapUrlReader(InputStream inputStream, Charset charset) {
    stream = inputStream;
    xmlReader = null;
    this.charset = charset;
  }

  /**
   * Read the next SiteMapUrl from the underlying site map file
   *
   * @return the next url if there is one left, empty if the end has been reached
   */
  @Override
  @SneakyThrows
  public Optional<SiteMapUrl> readNext() {
    openStream();

    // Fresh state on each call, so a partly built entry is never carried into the next call; only
    // the element stack persists.
    SiteMapState state = new SiteMapState();

    // Stops as soon as a url end tag completes an entry, leaving the stream just past it for the
    // next call.
    while (xmlReader.hasNext() && !state.done) {
      int event = xmlReader.next();
      switch (event) {
        case XMLStreamConstants.START_ELEMENT:
          logger.debug(() -> "START_ELEMENT: " + xmlReader.getLocalName());
          onStartElement(state);
          break;

        case XMLStreamConstants.CHARACTERS:
          logger.debug("CHARACTERS");
          onCharacters(state);
          break;

        case XMLStreamConstants.END_ELEMENT:
          logger.debug(() -> "END_ELEMENT: " + xmlReader.getLocalName());
          onEndElement(state);
          break;

        default:
          break;
      }
    }
    logger.debug(() -> "Returning siteMapUrl: " + state.currentUrl);
    // Empty when the document ends without another url element; an entry whose end tag never
    // arrives is still returned.
    return Optional.ofNullable(state.currentUrl);
  }

  @Override
  public void close() throws IOException, XMLStreamException {
    if (xmlReader != null) {
      xmlReader.close();
      // Nulled so a second close does nothing and the stream is closed only once.
      xmlReader = null;
      stream.close();
    }
  }

  private void onStartElement(SiteMapState state) {
    // Lower-casing here plus equalsIgnoreCase in the checks makes tag matching case-insensitive,
    // so URL and Url both count as url.
    elementStack.add(xmlReader.getLocalName().toLowerCase());
    if (isCurrent("url")) {
      logger.debug("Reading start of url tag");
      // A new url start tag replaces any entry already begun in this call.
      state.currentUrl = new SiteMapUrl();
    } else if (isCurrent("link")) {
      // Link elements met before any url element in this call are skipped.
      if (state.currentUrl != null) {
        SiteMapUrl siteMapUrl = state.currentUrl;
        readAlternateLinks(siteMapUrl).ifPresent(link -> siteMapUrl.addHreflang(link));
      }
    }
  }

  private void onCharacters(SiteMapState state) {
    // Text is taken only inside a loc element: a loc directly under url sets the location, and a
    // loc under image is added as an image url.
    if (isCurrent("loc") && state.currentUrl != null) {
      if (isInParent("url")) {
        state.currentUrl.setLoc(xmlReader.getText().trim());
      } else if (isInParent("image")) {
        state.currentUrl.addImage(xmlReader.getText().trim());
      }
    }
  }

  private void onEndElement(SiteMapState state) {
    // Only a url end tag finishes an entry, and only if one was started in this call.
    if (isCurrent("url") && state.currentUrl != null) {
      state.done = true;
    }
    // The popped name must match the element being closed; this is checked only when assertions
    // are enabled.
    assert elementStack.peekLast().equalsIgnoreCase(xmlReader.getLocalName());
    elementStack.removeLast();
  }

  private void openStream() throws IOException, XMLStreamException {
    if (xmlReader == null) {
      if (charset == null) {
        xmlReader = XmlStreamReaders.open(stream);
      } else {
        xmlReader = XmlStreamReaders.open(stream, charset);
      }
    }
  }

  private boolean isInParent(String name) {
    // Reads the second-to-last stack entry; for the stack urlset, url, loc, isInParent("url") is
    // true.
    return elementStack.size() >= 2 && name.equalsIgnoreCase(elementStack.get(elementStack.size() - 2));
  }

  private boolean isCurrent(String name) {
    return name.equalsIgnoreCase(elementStack.peekLast());
  }

  private Optional<HreflangSitemapLink> readAlternateLinks(SiteMapUrl siteMapUrl) {
    Optional<HreflangSitemapLink> result = Optional.empty();
    String rel = xmlReader.getAttributeValue(null, "rel");
    String hreflang = xmlReader.getAttributeValue(null, "hreflang");
    String link = xmlReader.getAttributeValue(null, "href");

    logger.debug(() -> "siteMapUrl: " + siteMapUrl + ", rel:" + rel + ", hreflang:" + hreflang + ", href:" + link);

    // Only rel="alternate" links that carry both hreflang and href produce a link, built from the
    // entry's label and treating href as absolute; anything else gives empty and is ignored.
    if ("alternate".equalsIgnoreCase(rel)) {
      if (hreflang != null && link != null) {
        result = Optional.of(new HreflangSitemapLink(hreflang,
                siteMapUrl.getLabel(),
                new EncodedUrl(link, LinkPathType.ABSOLUTE),
                "",
                ""));
      }
    }
    return result;
  }
}
