/*
 * Creates StAX readers for sitemap XML, using either a given charset or one found by trial.
 * Detection marks the buffered stream and builds a throwaway reader for each candidate in turn. It
 * keeps the first candidate whose first event parses, resetting after every trial so the real
 * reader starts from the beginning. Every reader has coalescing on, DTD support and external
 * entities off, and leading whitespace skipped.
 */
package seo.spider.sitemap;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import lombok.SneakyThrows;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import uk.co.mivotor.utils.io.BomInputStreamFactory;
import uk.co.mivotor.utils.utils.DigitalStorageConversions;
import uk.co.mivotor.utils.utils.DigitalStorageConversions.Unit;

public class XmlStreamReaders
{
    private static final Logger logger = LogManager.getLogger(XmlStreamReaders.class);

    //In order of preference for detection
    private static final List<String> ENCODINGS = Arrays.asList(
            StandardCharsets.UTF_8.name(),
            StandardCharsets.UTF_16.name(),
            StandardCharsets.UTF_16BE.name(),
            StandardCharsets.UTF_16LE.name()
    );

    private XmlStreamReaders() {
    }

    public static XMLStreamReader open(InputStream inputStream) throws IOException, XMLStreamException
    {
        BufferedInputStream bufferedInputStream = bufferStream(inputStream);
        String encoding = detectEncoding(bufferedInputStream);
        return createReader(bufferedInputStream, encoding);
    }

    public static XMLStreamReader open(InputStream inputStream, Charset encoding) throws IOException, XMLStreamException
    {
        BufferedInputStream bufferedInputStream = bufferStream(inputStream);
        return createReader(bufferedInputStream, encoding.name());
    }

    private static BufferedInputStream bufferStream(InputStream inputStream)
    {
        // The mark and reset used in detection rely on this BufferedInputStream layer.
        return new BufferedInputStream(BomInputStreamFactory.create(inputStream));
    }

    private static XMLStreamReader createReader(BufferedInputStream bufferedInputStream, String encoding) throws IOException, XMLStreamException
    {
        XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
        // Coalescing merges adjacent character data into one CHARACTERS event, which SiteMapReader
        // relies on to take a loc's text at once.
        xmlInputFactory.setProperty(XMLInputFactory.IS_COALESCING, true);
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream, encoding));
        // An XML declaration must open the document, so whitespace before it would make parsing
        // fail.
        skipLeadingWhitespace(bufferedReader);
        return xmlInputFactory.createXMLStreamReader(bufferedReader);
    }

    private static String detectEncoding(BufferedInputStream bufferedInputStream)
    {
        String foundEncoding = ENCODINGS.get(0);
        for (String encoding : ENCODINGS)
        {
            if(canDecode(bufferedInputStream, encoding))
            {
                foundEncoding = encoding;
                break;
            }
        }
        logger.info("Derived encoding " + foundEncoding);
        return foundEncoding;
    }

    @SneakyThrows
    private static boolean canDecode(BufferedInputStream bufferedInputStream, String encoding)
    {
        // The 32 KB mark bounds how far a trial may read ahead through the decoder and
        // BufferedReader buffers, and reset needs the read to stay within it. IOException from
        // reset escapes undeclared via SneakyThrows.
        bufferedInputStream.mark((int)DigitalStorageConversions.convert(32.0, Unit.KB, Unit.BYTES));
        boolean decoded = false;
        try
        {
            logger.debug("Testing encoding: " + encoding);
            XMLStreamReader xmlStreamReader = createReader(bufferedInputStream, encoding);
            decoded = readsFirstEvent(encoding, xmlStreamReader);
        }
        catch (XMLStreamException e)
        {
            logger.warn("Exception creating XMLStreamReader with encoding " + encoding);
        }
        bufferedInputStream.reset();
        return decoded;
    }

    private static boolean readsFirstEvent(String encoding, XMLStreamReader xmlStreamReader)
    {
        // Only the first event is tried, so bytes after it do not affect the choice.
        boolean decoded = true;
        try
        {
            if(xmlStreamReader.hasNext())
            {
                xmlStreamReader.next();
            }
        }
        catch (XMLStreamException e)
        {
            logger.debug("Failed to read first event using encoding " + encoding + " " + e, e);
            decoded = false;
        }
        try
        {
            // XMLStreamReader.close does not close the underlying input, so the buffered stream
            // stays usable for reset.
            xmlStreamReader.close();
        }
        catch (XMLStreamException e)
        {
            logger.info("Failed to close stream" + e, e);
        }
        return decoded;
    }

    /**
     * Peeks up to 500 characters under a mark, counts the leading whitespace, then resets and
     * skips exactly that many. When get stops on the first non-whitespace character, the position
     * is one past it, hence the minus one. For "  <?xml" the third get returns '<', the position
     * is 3, and 2 characters are skipped.
     */
    private static void skipLeadingWhitespace(BufferedReader bufferedReader) throws IOException
    {
        int bufferSize = 500;
        bufferedReader.mark(bufferSize);
        CharBuffer data = CharBuffer.allocate(bufferSize);
        bufferedReader.read(data);
        bufferedReader.reset();
        data.rewind();
        while(Character.isWhitespace(data.get()));
        bufferedReader.skip(data.position() - 1);
    }
}
