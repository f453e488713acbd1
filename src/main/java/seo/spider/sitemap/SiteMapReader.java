/*
 * Streams sitemap entries out of XML one at a time. Each readNext call resumes the same
 * XMLStreamReader, opened lazily on the first call, and scans until a sitemap element closes. A
 * fresh ParseState per call tracks whether text lies inside a loc element and holds the
 * SiteMapPage being built, so only the reader's position carries over between calls. Empty is
 * returned once the document runs out.
 */
package seo.spider.sitemap;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.Optional;

import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.io.SiteMapPage;

public class SiteMapReader implements SiteMapSource<SiteMapPage>
{
    private static final Logger logger = LogManager.getLogger(SiteMapReader.class);

    private final InputStream stream;

    /**
     * Null means the encoding is detected from the content when the reader opens.
     */
    private final Charset charset;
    private XMLStreamReader reader;

    public SiteMapReader(InputStream stream)
    {
        this(stream, null);
    }

    public SiteMapReader(InputStream stream, Charset charset)
    {
        this.stream = stream;
        this.reader = null;
        this.charset = charset;
    }

    @Override
    public Optional<SiteMapPage> readNext() {
        return readNextSiteMap();
    }

    /**
     * Checked IOException and XMLStreamException from opening or advancing the reader escape
     * undeclared. If input ends after a sitemap start tag but before its end tag, the partly
     * filled page is still returned.
     */
    @SneakyThrows
    public Optional<SiteMapPage> readNextSiteMap() {
        openReader();
        ParseState parseState = new ParseState();
        while (reader.hasNext() && !parseState.done) {
            switch (reader.next()) {
                case XMLStreamConstants.START_ELEMENT: {
                    logger.debug(() -> "START_ELEMENT: " + reader.getLocalName());
                    onStartElement(parseState);
                    break;
                }
                case XMLStreamConstants.END_ELEMENT: {
                    logger.debug(() -> "END_ELEMENT: " + reader.getLocalName());
                    onEndElement(parseState);
                    break;
                }
                case XMLStreamConstants.CHARACTERS: {
                    logger.debug("CHARACTERS");
                    onCharacters(parseState);
                    break;
                }
                default:
                    break;
            }
        }
        logger.debug(() -> "Returning siteMapUrl: " + parseState.url);
        return Optional.ofNullable(parseState.url);
    }

    @Override
    public void close() throws IOException, XMLStreamException
    {
        // Closing happens only once a reader was opened, and nulling it makes a repeated close do
        // nothing.
        if (reader != null) {
            reader.close();
            reader = null;
            stream.close();
        }
    }

    private void onStartElement(ParseState parseState)
    {
        // Reset on every start tag, so an element nested inside loc turns text capture off.
        parseState.inLoc = isLocElement();
        if (isSitemapElement()) {
            logger.debug("Reading start of sitemap tag");
            parseState.url = new SiteMapPage();
        }
    }

    private void onCharacters(ParseState parseState)
    {
        // Each text event overwrites loc; coalescing, set in XmlStreamReaders, keeps a loc's text
        // in one event. Text outside a sitemap entry is ignored.
        if ((parseState.inLoc) && (parseState.url != null)) {
            parseState.url.setLoc(this.reader.getText().trim());
        }
    }

    private void onEndElement(ParseState parseState)
    {
        // A closing sitemap tag ends the call only if its start was seen in this call, so a stray
        // end tag is passed over.
        if (isLocElement()) {
            parseState.inLoc = false;
        } else if ((isSitemapElement()) && (parseState.url != null)) {
            parseState.done = true;
        }
    }

    private void openReader() throws IOException, XMLStreamException
    {
        if (this.reader == null) {
            if (this.charset == null) {
                this.reader = XmlStreamReaders.open(this.stream);
            } else {
                this.reader = XmlStreamReaders.open(this.stream, this.charset);
            }
        }
    }

    private boolean isLocElement()
    {
        return "loc".equalsIgnoreCase(this.reader.getLocalName());
    }

    private boolean isSitemapElement()
    {
        return "sitemap".equalsIgnoreCase(this.reader.getLocalName());
    }
}
