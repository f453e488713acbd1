package uk.co.mivotor.seospider.data.headers;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import seo.spider.net.HttpHeader;
import seo.spider.spider.ResponseHeaders;

import uk.co.mivotor.utils.string.SfStringUtils;
import uk.co.mivotor.utils.string.SfToStringBuilder;
import uk.co.mivotor.utils.utils.DontObfuscate;

/**
 * The HTTP headers retrieved by the SEO Spider during the crawl.
 * URL headers are persisted to a compressed JSON {@code blob}.
 *
 * <p>Use {@link #EMPTY} default object and refer to {@link #fromCompressedByteArray} for de-serialisation.
 *
 * @see HttpHeader
 */
@DontObfuscate
public class HttpHeaderCollection
{
    public static final HttpHeaderCollection EMPTY = new HttpHeaderCollection();

    private final List<HttpHeader> mHeaders = new ArrayList<>();

    public List<HttpHeader> getHeaders()
    {
        return mHeaders;
    }

    /**
     * Value must be {@link List} as we may have multi-value headers (e.g. cookies).
     *
     * @param responseHeaders the collection of headers fetched during the HTTP request.
     */
    @SuppressWarnings("unused")
    public void addHeaders(ResponseHeaders responseHeaders)
    {
        for (Map.Entry<String, List<String>> entry : responseHeaders.getHeaders().entrySet())
        {
            entry.getValue().forEach(value -> mHeaders.add(new HttpHeader(entry.getKey(), value)));
        }
    }

    /**
     * Method overload for calling with Java collection type.
     */
    @SuppressWarnings("unused")
    public void addHeaders(Map<String, List<String>> headerMap)
    {
        for (Map.Entry<String, List<String>> entry : headerMap.entrySet())
        {
            entry.getValue().forEach(value -> mHeaders.add(new HttpHeader(entry.getKey(), value)));
        }
    }

    public static byte[] toCompressedByteArray(HttpHeaderCollection httpHeaderCollection)
    {
        byte[] compressedArray = new byte[0];

        if (httpHeaderCollection != EMPTY)
        {
            String json = new Gson().toJson(httpHeaderCollection);
            compressedArray = SfStringUtils.compress(json);
        }

        return compressedArray;
    }

    public static HttpHeaderCollection fromCompressedByteArray(byte[] compressedArray)
    {
        HttpHeaderCollection httpHeaderCollection = EMPTY;

        // Uncompress the byte array.
        String jsonString;
        try
        {
            jsonString = SfStringUtils.uncompress(compressedArray);
        }
        catch (IOException e)
        {
            jsonString = "";
        }

        // JSON to object.
        if (!jsonString.isEmpty())
        {
            httpHeaderCollection = new Gson().fromJson(jsonString, HttpHeaderCollection.class);
        }

        return httpHeaderCollection;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HttpHeaderCollection that = (HttpHeaderCollection) o;
        return new EqualsBuilder()
            .append(mHeaders, that.mHeaders)
            .isEquals();
    }

    @Override
    public int hashCode()
    {
        return new HashCodeBuilder(17, 37)
            .append(mHeaders)
            .toHashCode();
    }

    @Override
    public String toString()
    {
        return new SfToStringBuilder("HttpHeaderCollection", this)
            .append("mHeaders", mHeaders)
            .toString();
    }
}
