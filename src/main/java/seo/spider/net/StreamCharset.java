package seo.spider.net;

import java.io.InputStream;

/**
 * <p>
 * Value which holds a charset and a stream for easy retrieval.
 * </p>
 *
 */
public class StreamCharset {
    /** the stream used to retrieve the charset and content. */
    private InputStream stream;

    /** the charset string. */
    private String charset;

    /**
     * Create a <link>StreamCharset</link> object.
     * @param stream the stream
     * @param charset the charset
     */
    public StreamCharset(final InputStream stream, final String charset) {
        this.stream = stream;
        this.charset = charset;
    }
    
    /**
     * Set the charset.
     * @param c the charset
     */
    public void setCharset(final String c) {
        charset = c;
    }
    
    /**
     * Return the charset.
     * @return the charset
     */
    public final String getCharset() {
        return charset;
    }
    
    /**
     * Set the stream.
     * @param strm the stream
     */
    public void setStream(final InputStream strm) {
        stream = strm;
    }
    
    /**
     * Return the stream.
     * @return the stream
     */
    public InputStream getStream() {
        return stream;
    }
}
