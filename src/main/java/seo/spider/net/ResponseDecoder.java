package seo.spider.net;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.SequenceInputStream;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.Source;

import org.apache.commons.compress.compressors.brotli.BrotliCompressorInputStream;
import org.apache.commons.io.input.BOMInputStream;
import org.apache.commons.io.input.CountingInputStream;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import seo.spider.spider.JerichoLogger;
import seo.spider.spider.ContentTypeChecks;

import uk.co.mivotor.utils.contenttype.ContentTypeUtils;
import uk.co.mivotor.utils.io.BomInputStreamFactory;

/**
 * Provide utility functions for working with compression/decoding streams.
 * <p>Methods in this class perform determination of what steams to wrap an HTTP
 * response stream with, based on encoding headers and content types.
 * </p>
 */
public class ResponseDecoder {
    /** Logger for logging. */
    private static final Logger logger = LogManager.getLogger(ResponseDecoder.class.getName());

    /** Jericho logger. */
    private static final net.htmlparser.jericho.Logger jerichoLogger = new JerichoLogger();

    /** Ordered list of bytes to match for gzip's magic number. */
    private static final byte[] GZIP_MAGIC = {
        (byte) 0x1f, (byte) 0x8b
    };

    /**
     * Default constructor (private to prevent instantiation since this is a Util class).
     */
    private ResponseDecoder() {

    }

    /**
     * Read page.
     * This method does character detection and character set conversion.
     * @param inputStream the raw input stream
     * @param bufferSize the initial capacity of the buffer used to
     *                   construct the final string
     * @param maxBytes the maximum number of bytes to keep
     * @param contentType the content type header (which tells us the default expected charset)
     * @param contentEncoding the content encoding header
     * @param origUrl the URL being downloaded
     * @return the string of the decoded stream
     */
    public static PageContent readPage(final InputStream inputStream,
            final int bufferSize, final int maxBytes,
            final String contentType, final String contentEncoding,
            final String origUrl) {
        try {
            CountingInputStream bytesIn = countBytes(decodeContentEncoding(origUrl, inputStream, contentEncoding, contentType));

            // strip any byte order mark before looking for the charset
            final BOMInputStream bomIn = BomInputStreamFactory.create(bytesIn);

            InputStream charsetIn = bomIn;

            // check what charset is specified in the content-type header
            String charset = charsetFromContentType(contentType);

            final StringBuilder charsetInStr = new StringBuilder(bufferSize);

            if (charset.isEmpty()) {
                logger.debug(() -> "No charset specified in Content-Type header (" + contentType 
                        + ") for url: '" + origUrl + "'");
                // check for charset in html or bom
                final StreamCharset detectedCharset =
                        detectCharsetWithBom(bomIn, contentType,
                                bomIn.getBOMCharsetName() == null ? "" : bomIn.getBOMCharsetName(),
                                origUrl);

                charset = detectedCharset.getCharset();
                // this may be a new stream if the start of the html was peeked at
                charsetIn = detectedCharset.getStream();

                if (charset.isEmpty()) {
                    logger.debug(() -> "Unable to derive charset" + " for url: '" + origUrl + "' defaulting to 'UTF-8'");
                    charset = "UTF-8";
                }
            } else {
                logger.debug("Charset from contentType is: '" + charset + "' for url: '" + origUrl + "'");
            }

            final String normalisedCharset = normalizeCharset(charset);

            InputStreamReader charContentInR = null;

            try {
                charContentInR = new InputStreamReader(charsetIn, normalisedCharset);

            } catch (final UnsupportedEncodingException e) {
                // set to default utf-8 on unsupported encoding
                logUnsupportedEncoding(normalisedCharset, e, origUrl);
                charContentInR = new InputStreamReader(charsetIn, "UTF-8");
            }

            try {
                readLimited(charContentInR, maxBytes, bytesIn::getCount, charsetInStr);
            } catch (final EOFException e) {
                // continue with what has been read so far
                logger.warn("Exception '" + e + "' occured on page '" + origUrl
                        + "' will continue with partially read data.");
            } catch (final ZipException e) {
                // continue with what has been read so far
                logger.warn("ZipException '" + e + "' occured on page '" + origUrl
                        + "' will continue with partially read data.");
            }

            return new PageContent(charsetInStr.toString(), bytesIn.getCount());
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Gets the charset from content type header.
     * @param contentType
     *            the content type
     * @return the charset from content type or empty string if contentType header is not found
     */
    public static String charsetFromContentType(final String contentType) {
        logger.trace("Looking at '" + contentType + "' to find charset");
        String charsetStrFound = "";
        final String charsetEquals = "charset=";
        final String lContentType = null == contentType ? "" : contentType.toLowerCase();
        final int charsetIndex = lContentType.lastIndexOf("charset=");
        if (charsetIndex != -1) {
            int charsetStart = charsetIndex + charsetEquals.length();
            // support for quoted charset
            if (charsetStart < lContentType.length()
                    && (lContentType.charAt(charsetStart) == '"' || lContentType.charAt(charsetStart) == '\'')) {
                charsetStart += 1;
            }
            // clip off at the first delimiter after the charset
            final List<Integer> charsetDelims = new LinkedList<>();
            charsetDelims.add(lContentType.indexOf(';', charsetStart));
            charsetDelims.add(lContentType.indexOf('"', charsetStart));
            charsetDelims.add(lContentType.indexOf('\'', charsetStart));
            charsetDelims.add(lContentType.length());
            // delim is position of first param break
            final int delim = smallestValidIndex(charsetDelims);
            if (delim != -1) {
                charsetStrFound = lContentType.substring(charsetStart, delim).trim();
            }
        }

        return charsetStrFound;
    }

    /**
     * Gets the charset from the HTML string.
     * @param htmlString
     *            the html string
     * @return the charset from html or empty string if not found
     */
    public static String charsetFromHtml(final String htmlString) {

        String charset = "";

        final Source source = new Source(htmlString);
        source.setLogger(jerichoLogger);

        final List<Element> metaTags = source.getAllElements("meta");
        String contentSrc;

        for (final Element tag : metaTags) {
            // look for a content-type http-equiv meta, or a charset meta
            if ("content-type".equalsIgnoreCase(tag.getAttributeValue("http-equiv"))) {
                contentSrc = tag.getAttributeValue("content");
                if (contentSrc == null) {
                    continue;
                }
                charset = charsetFromContentType(contentSrc);
                break;
            } else if (tag.getAttributeValue("charset") != null) {
                charset = tag.getAttributeValue("charset");
                break;
            }
        }
        return charset;
    }

    /**
     * Finds the encodings from the content encoding HTTP header and decodes response.
     *
     * @param origUrl
     *            the original URL to download
     * @param inputStream
     *            Response input stream
     * @param encode
     *            Content encoding header content
     * @param contentType
     *            the contentType
     * @return the decoding input stream
     */
    public static InputStream decodeContentEncoding(final String origUrl,
            final InputStream inputStream, final String encode,
            final String contentType) {

        // at the bottom is the raw input stream from the connection
        // then peel off each encoding applied, starting with the last applied
        // until all encoding is undone
        try {
            InputStream tmpInputStream = inputStream;
            String cmpString;
            if (encode != null) {
                final String[] encodesList = encode.split(",");
                logger.debug(() -> "Content-Encoding header for url: " + origUrl + " contains "
                            + encodesList.length + " encodings.");
                // content encoding is in order encoded, so decoding must be in reverse order
                for (int i = encodesList.length - 1; i >= 0; --i) {
                    cmpString = null;
                    final String enc = encodesList[i].trim();
                    switch (enc.toLowerCase()) {
                        case "gzip":
                        case "x-gzip": {
                            cmpString = "GZIPInputStream";
                            tmpInputStream = new GZIPInputStream(tmpInputStream);
                            break;
                        }
                        case "br": {
                            cmpString = "BrotliCompressorInputStream";
                            tmpInputStream = new BrotliCompressorInputStream(tmpInputStream);
                            break;
                        }
                    }
                    if (cmpString != null) {
                        final String finalCmpString = cmpString;
                        logger.debug(() -> String.format("Added %s around content for encoding %s for url %s", 
                                finalCmpString, enc, origUrl));
                            
                    } else {
                        logger.warn(() -> String.format("Unsupported content encoding: %s for url %s", enc, origUrl));
                    }
                }
            }

            // the content-type could indicate gzip compression is also applied
            InputStream decodedStream = null;
            if (isGzipContentType(contentType)) {
                decodedStream = new GZIPInputStream(tmpInputStream);
            } else {
                // peek at the start of the stream to see if the compression headers are missing, but we still have gzipped content

                final byte[] peek = tmpInputStream.readNBytes(GZIP_MAGIC.length);
                tmpInputStream = new SequenceInputStream(new ByteArrayInputStream(peek), tmpInputStream);
                if (Arrays.equals(peek, GZIP_MAGIC)) {
                    decodedStream = new GZIPInputStream(tmpInputStream);
                } else {
                    decodedStream = tmpInputStream;
                }
            }

            tmpInputStream = decodedStream;
            return tmpInputStream;
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static boolean isGzipEncoding(final String encodingHeader) {
        return "gzip".equalsIgnoreCase(encodingHeader) || "x-gzip".equalsIgnoreCase(encodingHeader);
    }

    public static boolean isGzipContentType(final String contentType) {
        return contentType != null && ContentTypeUtils.isGz(contentType);
    }

    /**
     * Log an unsupported encoding.
     * @param charset the charset
     * @param e the exception
     * @param url the url
     */
    private static void logUnsupportedEncoding(final String charset, final UnsupportedEncodingException e, final String url) {
        logger.info("Unsupported Encoding '" + charset + "' reverting to 'UTF-8' on page '"
                + url + "' " + e.toString() + "'. This could be an error on the "
                + "site or you may need to install an additional language pack.");
    }
    
    /**
     * Given a list of indices, where invalid results are denoted by -1
     * find the smallest valid index.
     *
     * @param indices
     *          a list of indices
     * @return
     *          the smallest valid index or Integer.MAX_VALUE if all provided
     *          are invalid
     */
    private static int smallestValidIndex(final List<Integer> indices) {
        int smallestValidIndex = Integer.MAX_VALUE;
        for (Integer i : indices) {
            if (i != -1) {
                if (i < smallestValidIndex) {
                    smallestValidIndex = i;
                }
            }
        }
        return smallestValidIndex;
    }

    /**
     * Read decoded stream to string, with an upper limit on bytes.
     * Once the limit is exceeded the buffer is cleared, and the rest of the
     * stream is still read.
     *
     * @param reader the reader
     * @param limit the limit
     * @param getCount the function to get the count
     * @param str the string builder
     * @throws IOException if there is an error
     */
    private static void readLimited(final Reader reader, final int limit, final IntSupplier getCount,
            final StringBuilder str) throws IOException {
        // nb getCount should be of underlying not decoded stream
        for (int c = reader.read(); c != -1; c = reader.read()) {
            if (getCount.getAsInt() <= limit) {
                str.append((char) c);
            } else if (str.length() > 0) {
                // too large, drop the page content
                str.setLength(0);
            }
        }
    }

    /**
     * Copy up to 2048 bytes from the start of an input stream.
     * <p>
     * If an EOFException is encountered while reading from the stream,
     * log the exception and return the bytes read so far.
     *
     * @param inputStream the input stream
     * @param url the url
     * @return the new stream
     */
    private static ByteArrayInputStream peekHead(final InputStream inputStream, final String url) {
        try {
            final int bufSize = 2048;
            int bytesRead = 0;
            ByteArrayInputStream peekStream = null;
            final byte[] buff = new byte[bufSize];
            try {
                int read;
                for (; bytesRead < bufSize; bytesRead += read) {
                    read = inputStream.read(buff, bytesRead, 1);
                    if (read == -1) {
                        break;
                    }
                }
            } catch (final EOFException e) {
                // empty page etc
                logger.warn("Exception '" + e + "' occured on page '" + url + "' will continue with partially read data.");
            }
            logger.debug("Read " + bytesRead + " bytes");
            if (bytesRead != -1) {
                peekStream = new ByteArrayInputStream(buff, 0, bytesRead);
            }
            return peekStream;
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Get the charset and return a stream reset to the start of the input stream.<br>
     * This method uses a copy of the first 2048 bytes from the input stream
     * to search for a charset <meta> or content-type charset.
     *
     * @param inputStream the input stream
     * @param origUrl the original URL being downloaded
     * @return a <link>StreamCharset</link> object containing the charset and a reset stream
     */
    private static StreamCharset peekCharset(final InputStream inputStream, final String origUrl) {
        try {
            final StreamCharset pair = new StreamCharset(inputStream, "");

            final ByteArrayInputStream peekStream = peekHead(inputStream, origUrl);
            if (peekStream != null) {
                final CountingInputStream bytesIn = new CountingInputStream(peekStream);
                final InputStreamReader charsetIn = new InputStreamReader(bytesIn, "UTF-8");
                final StringBuilder strPrt = new StringBuilder(2048);
                readLimited(charsetIn, 2048, bytesIn::getCount, strPrt);
                pair.setCharset(charsetFromHtml(strPrt.toString()));
                // reset to the beginning of the peeked bytes
                peekStream.reset();
                // concatenate a stream of the peeked section with the remaining of the original stream
                final InputStream newStream = new SequenceInputStream(peekStream, inputStream);
                pair.setStream(newStream);
            }
            return pair;
        } catch (final Throwable e) {
            throw sneakyThrow(e);
        }
    }
    
    /**
     * Looks for the charset in the html, falling back to the charset of the
     * byte order mark if none is found.
     *
     * @param bomIn
     *            the stream to read from
     * @param contentType
     *            used to check if the content is html
     * @param charset
     *            the charset from the byte order mark, or empty
     * @param origUrl
     *            the url to be downloaded
     * @return the charset stream
     */
    private static StreamCharset detectCharsetWithBom(final InputStream bomIn, final String contentType,
            final String charset, final String origUrl) {

        StreamCharset charsetStream;

        // look at the html until we discover the <META> charset
        charsetStream = detectCharset(bomIn, contentType, origUrl);

        if (charsetStream.getCharset().isEmpty()) {
            // if the bomIn stream has a byte order mark (BOM) set as the charset
            if (!charset.isEmpty()) {
                logger.debug(() -> "Found charset " + charset + " from BOM for url '" + origUrl + "'");
                charsetStream.setCharset(charset);
            } else {
                logger.debug(() -> "Unable to find charset from BOM for url '" + origUrl + "'");
            }
        }

        return charsetStream;
    }

    /**
     * Finds the charset of a web page if it is html by looking in the first 2KB.
     *
     * @param stream
     *            the stream
     * @param contentType
     *            the content type header
     * @param origUrl
     *            origUrl the url to be downloaded
     * @return the stream charset that is decoded from the provided stream and content type
     */
    private static StreamCharset detectCharset(final InputStream stream, final String contentType, final String origUrl) {
        StreamCharset charsetStream = new StreamCharset(stream, "");

        if (uk.co.mivotor.utils.contenttype.ContentTypeUtils.isHtml(contentType)) {
            // the content is html, and the content may contain a charset in a META element
            charsetStream = peekCharset(stream, origUrl);
            
            if (charsetStream.getCharset().isEmpty()) {
                logger.debug(() -> "Unable to find content type of from the start of html document (first 2048 bytes)"
                        + " for url '" + origUrl + "'");
            } else {
                logger.debug("Found charset '" + charsetStream.getCharset()
                        + "' after peaking at the html for url: '" + origUrl + "'");
            }
            
        }
        return charsetStream;
    }

    /**
     * Wrap a stream to count the number of bytes read from it.
     *
     * @param inputStream the input stream
     * @return the counting input stream
     */
    private static CountingInputStream countBytes(final InputStream inputStream) {
        final CountingInputStream bytesIn;
        bytesIn = new CountingInputStream(inputStream);
        return bytesIn;
    }
    
    /**
     * Method to map the charset to WINDOWS-1252 for charset ISO-8859-1.
     * @param charset the charset
     * @return "WINDOWS-1252" or the charset provided
     */
    private static String normalizeCharset(final String charset) {
        String normalisedCharset;
        if ("ISO-8859-1".equalsIgnoreCase(charset)) {
            logger.debug("Updating charset from ISO-8859-1 to WINDOWS-1252");
            normalisedCharset = "WINDOWS-1252";
        } else {
            normalisedCharset = charset;
        }
        return normalisedCharset;
    }

    /** Rethrows the given throwable without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

}
