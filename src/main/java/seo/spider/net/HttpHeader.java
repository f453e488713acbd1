package seo.spider.net;

import java.io.Serializable;

/**
 * <p>
 * Represents a HTTP header (key, value pair) with accessors for all keys and values used to send an HTTP request.
 * </p>
 *
 */
public class HttpHeader implements Serializable {

    /** The serial version UID. */
    private static final long serialVersionUID = 1L;

    /** The name of the HTTP header. */
    private String mName;

    /** The value of the HTTP header. */
    private String mValue;

    /**
     * Create a new <link>HttpHeader</link> object.
     * 
     * @param name
     *            the name of the HTTP header
     * @param value
     *            the value of the HTTP header
     */
    public HttpHeader(final String name, final String value) {
        this.mName = name;
        this.mValue = value;
    }

    /**
     * Returns the name of this HTTP header.
     * 
     * @return the name of this HTTP header
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets the name of this HTTP header.
     * 
     * @param name
     *            the name to set for this HTTP header
     */
    public void setName(final String name) {
        this.mName = name;
    }

    /**
     * Returns the value of this HTTP header.
     * 
     * @return the value of this HTTP header
     */
    public String getValue() {
        return mValue;
    }

    /**
     * Sets the value of this HTTP header.
     * 
     * @param value
     *            the value to set for this HTTP header
     */
    public void setValue(final String value) {
        this.mValue = value;
    }

    @Override
    public String toString() {
        return "HttpHeader [mName=" + mName + ", mValue=" + mValue + "]";
    }

}
